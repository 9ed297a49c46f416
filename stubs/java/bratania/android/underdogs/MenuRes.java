// Stand-in for the maker's annotation library: marks an int that is a menu resource id (documentation only).
package bratania.android.underdogs;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface MenuRes {}
