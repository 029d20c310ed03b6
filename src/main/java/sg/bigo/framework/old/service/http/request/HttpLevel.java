/*
 * Defines three integer levels numbered 1 to 3, plus a source-retained marker annotation.
 */
package sg.bigo.framework.old.service.http.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface HttpLevel {

    @Retention(RetentionPolicy.SOURCE)
    @interface LevelSource {}

    int LEVEL_LOW = 1;
    int LEVEL_MEDIUM = 2;
    int LEVEL_HIGH = 3;
}
