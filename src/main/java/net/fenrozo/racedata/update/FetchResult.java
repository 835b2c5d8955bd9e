/*
 * Immutable outcome of fetching one resource, built only through its four static factories, one
 * per Type. Only SUCCESS carries an object, and only ERROR carries a message and an optional
 * cause. The getters for the unused fields return null.
 */
package net.fenrozo.racedata.update;

import net.fenrozo.racedata.Resource;

/** result returned by a FetchTask
 */
public final class FetchResult<T> {

    public enum Type { SUCCESS, NOT_FOUND, GONE, ERROR }

    private final Resource<T> resource;
    private final Type type;
    private final T object;
    private final String errorMessage;
    private final Throwable cause; // may be null

    /**
     * The constructor is private so that each Type can only be paired with the fields its factory
     * sets. For example, createNotFound always leaves object, message and cause null.
     */
    private FetchResult(Resource<T> resource, Type type, T object, String errorMessage, Throwable cause) {
        this.resource = resource;
        this.type = type;
        this.object = object;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    static <T> FetchResult<T> createSuccess(Resource<T> resource, T object) {
        return new FetchResult<T>(resource, Type.SUCCESS, object, null, null);
    }

    static <T> FetchResult<T> createNotFound(Resource<T> resource) {
        return new FetchResult<T>(resource, Type.NOT_FOUND, null, null, null);
    }

    static <T> FetchResult<T> createGone(Resource<T> resource) {
        return new FetchResult<T>(resource, Type.GONE, null, null, null);
    }

    /**
     * The cause may be null, for instance when a download succeeded but parsing it returned null.
     */
    static <T> FetchResult<T> createError(Resource<T> resource, String errorMessage, Throwable cause) {
        return new FetchResult<T>(resource, Type.ERROR, null, errorMessage, cause);
    }

    public Resource<T> getResource() { return resource; }
    public Type getType() { return type; }
    public T getObject() { return object; }
    public String getErrorMessage() { return errorMessage; }
    public Throwable getCause() { return cause; }
}
