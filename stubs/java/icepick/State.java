// Stand-in for the icepick runtime (Icepick 3) icepick.State: marks a field that is saved into and
// restored from the instance state bundle, optionally through a Bundler. No annotation processor runs
// here: the <Class>$$Icepick classes are committed source.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
    Class<? extends Bundler> value() default Bundler.class;
}
