// Stand-in for the maker's annotation library: describes an extra/argument key, its direction
// and the types of the value stored under it (documentation only).
package bratania.android.underdogs;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Param {

    Type type();

    Class<?>[] dataTypes();

    enum Type {
        INPUT, OUTPUT, IN_OUT
    }

}
