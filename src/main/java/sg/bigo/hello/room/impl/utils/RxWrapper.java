/*
 * Adapts the callback-based ProtoSourceHelper request API to RxJava Observables. Subscribing sends
 * the request, and a response is emitted once and then completes the stream. Timeouts and error
 * codes reach subscribers as the caller-supplied exception. request delivers results on the
 * Android main thread, while requestDeferred leaves them on the thread that runs the callback.
 * Both build each response object by reflection from the given class.
 */
package sg.bigo.hello.room.impl.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;

public final class RxWrapper {
    private static final String TAG = "RxWrapper";

    /**
     * The Observable is cold: every subscribe sends req again, so subscribing twice makes two
     * requests.
     */
    public static <ReqType extends ProtoMessage, ResType extends ProtoMessage> Observable<ResType> request(ReqType req, final Class<ResType> resClass, final Exception ioException) {
        // observeOn moves onNext, onComplete and onError to the main thread. The flatMap only
        // casts each Object to ResType, and its false argument means errors are not delayed behind
        // other inner streams.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                RxWrapper.sendRequest(req, resClass, ioException, emitter);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(rst -> Observable.just((ResType) rst), false);
    }

    /**
     * The response class needs an accessible no-argument constructor because createNewInstance
     * calls Class.newInstance; if that throws, the error is logged and null is handed back to the
     * request layer.
     */
    private static void sendRequest(ProtoMessage req, final Class resClass, final Exception ioException, final ObservableEmitter emitter) throws Exception {
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestCallback() {
            @Override
            public final ProtoMessage createNewInstance() {
                try {
                    return (ProtoMessage) resClass.newInstance();
                } catch (IllegalAccessException e) {
                    Logger.error(RxWrapper.TAG, "IProtocol.newInstance illegal access " + getClass().getSimpleName());
                    return null;
                } catch (InstantiationException e2) {
                    Logger.error(RxWrapper.TAG, "IProtocol.newInstance instantiation fail " + getClass().getSimpleName());
                    return null;
                }
            }

            @Override
            public final void onResponse(ProtoMessage res) {
                // Calling onNext and then onComplete ends the stream after exactly one item; once
                // the emitter is disposed, both calls are dropped.
                emitter.onNext(res);
                emitter.onComplete();
            }

            @Override
            public final void onTimeout() {
                // The disposal check matters because in RxJava 2 an onError on a disposed emitter
                // goes to RxJavaPlugins.onError instead of being dropped, and by default that
                // reaches the thread's uncaught exception handler.
                if (!emitter.isDisposed()) {
                    emitter.onError(ioException);
                }
            }

            @Override
            public final void onError(int code) {
                // The numeric code is discarded, so every failure reaches subscribers as the same
                // ioException instance that was passed in.
                if (!emitter.isDisposed()) {
                    emitter.onError(ioException);
                }
            }
        });
    }

    /**
     * Same callback wiring as sendRequest; requestDeferred uses this copy.
     */
    private static void sendRequestAlt(ProtoMessage req, final Class resClass, final Exception ioException, final ObservableEmitter emitter) throws Exception {
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestCallback() {
            @Override
            public final ProtoMessage createNewInstance() {
                try {
                    return (ProtoMessage) resClass.newInstance();
                } catch (IllegalAccessException e) {
                    Logger.error(RxWrapper.TAG, "IProtocol.newInstance illegal access " + getClass().getSimpleName());
                    return null;
                } catch (InstantiationException e2) {
                    Logger.error(RxWrapper.TAG, "IProtocol.newInstance instantiation fail " + getClass().getSimpleName());
                    return null;
                }
            }

            @Override
            public final void onResponse(ProtoMessage res) {
                emitter.onNext(res);
                emitter.onComplete();
            }

            @Override
            public final void onTimeout() {
                if (!emitter.isDisposed()) {
                    emitter.onError(ioException);
                }
            }

            @Override
            public final void onError(int code) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ioException);
                }
            }
        });
    }

    /**
     * Works like request but without observeOn, so subscribers run on whichever thread delivers
     * the response callback.
     */
    public static <ReqType extends ProtoMessage, ResType extends ProtoMessage> Observable<ResType> requestDeferred(ReqType req, final Class<ResType> resClass, final Exception ioException) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                RxWrapper.sendRequestAlt(req, resClass, ioException, emitter);
            }
        }).flatMap(rst -> Observable.just((ResType) rst), false);
    }
}
