/*
 * Represents the outcome of asking for one permission or a group of them: a name, whether it was
 * granted, and whether a rationale should be shown. The list constructor folds several results
 * into one by joining the names, requiring every grant and accepting any rationale flag, each
 * computed by a synchronous RxJava pipeline that blocks for its single value. Instances are
 * immutable and compare by all three fields.
 */
package com.prisator.permission;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * A holder for a granted or denied permission.
 */
public final class Permission {

    /** Name of the permission. */
    public final String name;
    /** True if it has been granted. */
    public final boolean granted;

    /**
     * Whether the caller should explain the request before asking again; for a combined result,
     * true when at least one member's flag is true.
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Shorthand that leaves the rationale flag false.
     */
    private Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Example: CAMERA granted without rationale plus READ_CONTACTS denied with rationale gives
     * name "CAMERA, READ_CONTACTS", granted false, rationale true. An empty list gives an empty
     * name, granted true and rationale false, since all() holds vacuously and any() finds nothing.
     */
    public Permission(List<Permission> permissions) {
        name = joinNames(permissions);
        granted = allGranted(permissions);
        shouldShowRequestPermissionRationale = anyShouldShowRationale(permissions);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) {
            return false;
        }
        // Name is compared last, after the cheaper boolean checks.
        return name.equals(that.name);
    }

    /**
     * Uses the same three fields as equals, so equal instances hash alike.
     */
    @Override public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        return "Permission{"
                + "name='"
                + name
                + '\''
                + ", granted="
                + granted
                + ", shouldShowRequestPermissionRationale="
                + shouldShowRequestPermissionRationale
                + '}';
    }

    private String joinNames(List<Permission> permissions) {
        return Observable.fromIterable(permissions).map(new Function<Permission, String>() {
            @Override public String apply(final Permission permission) throws Exception {
                return permission.name;
            }
        }).collectInto(new StringBuilder(),
                new BiConsumer<StringBuilder, String>() {
                    @Override public void accept(final StringBuilder sb, final String s) throws Exception {
                        // A separator is added only once the builder holds text, so n names yield
                        // n-1 ", " separators.
                        if (sb.length() == 0) {
                            sb.append(s);
                        } else {
                            sb.append(", ").append(s);
                        }
                    }
                }).blockingGet().toString();
    }

    /**
     * all() emits true only if every element passes; the Boolean is unboxed when assigned to the
     * final field.
     */
    private Boolean allGranted(List<Permission> permissions) {
        return Observable.fromIterable(permissions)
                .all(new Predicate<Permission>() {
                    @Override public boolean test(final Permission permission) throws Exception {
                        return permission.granted;
                    }
                })
                .blockingGet();
    }

    private Boolean anyShouldShowRationale(List<Permission> permissions) {
        return Observable.fromIterable(permissions)
                .any(new Predicate<Permission>() {
                    @Override public boolean test(final Permission permission) throws Exception {
                        return permission.shouldShowRequestPermissionRationale;
                    }
                })
                .blockingGet();
    }
}
