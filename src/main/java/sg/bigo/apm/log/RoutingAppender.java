/*
 * Routes each event by its category to a RollingFileAppender chosen from (category, file) pairs.
 * Categories mapped to the same file share one appender, which close shuts once. Events whose
 * category has no mapping are not written.
 */
package sg.bigo.apm.log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoutingAppender extends LogAppender {

    private final Map<String, LogAppender> appendersByCategory = new HashMap<>();
    private final Map<String, LogAppender> appendersByFile = new HashMap<>();

    private RoutingAppender(List<StringPair> patterns, NameGenerator nameGenerator, boolean compress, boolean autoFlush, LogCallback handler) {
        for (StringPair p : patterns) {
            // Looking up by file first means a file named in several pairs is opened only once.
            LogAppender a = appendersByFile.get(p.getSecond());
            if (null == a) {
                a = new RollingFileAppender(p.getSecond(), nameGenerator, compress, autoFlush, handler);
                appendersByFile.put(p.getSecond(), a);
            }
            appendersByCategory.put(p.getFirst(), a);
        }
    }

    @Override
    public final void append(LogEvent event) {
        LogAppender a = appendersByCategory.get(event.category);
        if (null != a) {
            a.append(event);
        }
    }

    @Override
    public final void close() {
        for (LogAppender a : appendersByFile.values()) {
            try {
                a.close();
            } catch (IOException ignored) {
            }
        }
    }

}
