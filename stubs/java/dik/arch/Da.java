// Stand-in for the maker's architecture helpers' debug switch: when true, AcuVm logs its loads.
package dik.arch;

public final class Da {

    public static boolean DEBUG;

    private Da() {
    }
}
