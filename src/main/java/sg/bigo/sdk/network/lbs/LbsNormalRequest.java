/*
 * Wraps one protocol message as an LBS operation whose attempts are driven by the LbsOperation
 * base class. The constructor gives the message a sequence number if it has none, and doExecute
 * hands the message and callback to the LbsManager and records send statistics. Responses are
 * built by reflection: createResponse reads the generic type argument of the callback's
 * superclass, caches that class and instantiates it, so newResponse can supply an empty message to
 * decode into. deliverResponse forwards a decoded response to the callback, and onAllFailed
 * reports a timeout to it and marks the request cancelled.
 */
package sg.bigo.sdk.network.lbs;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

/**
 * E is the response type the callback expects, and createResponse instantiates it.
 */
public final class LbsNormalRequest<E extends ProtoMessage> extends LbsOperation {
	private static final String TAG = "LbsNormalReq";

	private RequestCallback<E> callback;
	private UserAccount transport;
	private ProtoMessage request;
	/**
	 * Filled lazily by createResponse and then reused; while the lookup keeps failing it stays
	 * null, so the lookup is tried again on each call.
	 */
	private Class responseClass;

	public LbsNormalRequest(String opName, Context context, LbsManager state,
							EventListener eventReporter, UserAccount transport, ProtoMessage request, RequestCallback<E> callback) {
		super(opName, context, state, eventReporter);
		this.transport = transport;
		this.request = request;
		this.callback = callback;
		// A sequence number of 0 counts as unset, so a message that already carries one keeps it.
		if (this.request.seq() == 0) {
			this.request.setSeq(state.nextSeqId());
		}
	}

	@Override
	public final boolean isSameRequest(Object otherObj) {
		// Only the uri is compared, so two requests with the same uri but different sequence
		// numbers count as the same request.
		if (otherObj instanceof LbsNormalRequest) {
			LbsNormalRequest other = (LbsNormalRequest) otherObj;
			final int uri = other.request.uri();
			other.request.seq();
			if (uri == this.request.uri()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected final int doExecute() {
		new StringBuilder("LbsNormalReq.doExecute, req:").append(this.request);
		SessionStatManager.getInstance().markProtoStart(opName, true, this.request.uri(), this.request.size());
		// The callback goes with the message, so the LbsManager can reach the caller directly; the
		// send mark is recorded only after the hand-off, and the result is always 0.
		state.sendRequest(this.request, this.callback);
		MarkSender.getInstance().markSend(this.request.uri(), this.request.seq());
		return 0;
	}

	@Override
	public final int getUri() {
		return request.uri();
	}

	@Override
	protected final ProtoMessage getRequest() {
		return request;
	}

	@Override
    public final boolean deliverResponse(ProtoMessage response) {
        final RequestCallback<E> callback = this.callback;
        if (callback != null) {
            ((RequestCallback) callback).onResponse(response);
            return true;
        }
        return false;
    }

    @Override
    public final ProtoMessage newResponse() {
        final Object response = createResponse();
        // The instanceof test already rejects null, so any reflection failure in createResponse
        // ends as a null result here.
        if (response == null || !(response instanceof ProtoMessage)) {
            return null;
        }
        return (ProtoMessage) response;
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, "LbsNormalReq.onAllFailed");
        if (this.callback != null) {
            this.callback.onTimeout();
        }
        // The cancellation mark is recorded even when there is no callback to notify.
        MarkSender.getInstance().markReqCancelled(request.seq());
    }

    @Override
	public final void reportError() {
		EventReport event = new EventReport();
		event.eventType = 7;
		event.errorType = 1;
		event.uri = this.request.uri();
		event.putExtraIp(state.connectionDesc);
		event.putExtraPassTime(state.getConnectedDuration());
		event.putExtraEventTime(this.startTime);
		eventReporter.onReport(event);
	}

	private E createResponse() {
		// Without a callback there is no class to inspect, so newResponse returns null for such
		// requests.
		if (this.responseClass == null && this.callback != null) {
			this.responseClass = getTargetClass(this.callback.getClass());
		}
        final Class responseClass = this.responseClass;
        if (responseClass != null) {
			try {
				// Needs an accessible no-argument constructor; both reflection failures are logged
				// and fall through to null.
				return (E) responseClass.newInstance();
			} catch (IllegalAccessException e) {
				Logger.error(TAG, "LbsNormalReq.newInstance illegal access " + getClass().getSimpleName());
			} catch (InstantiationException e2) {
				Logger.error(TAG, "LbsNormalReq.newInstance instantiation fail " + getClass().getSimpleName());
			}
		}
		return null;
	}

    private static Class getTargetClass(Class clazz) {
        // Only the direct superclass is inspected: if the callback's class extends Foo<Bar>,
        // params[0] is Bar and its name is taken from the "class <name>" text, otherwise the
        // result is null.
        final Type type = clazz.getGenericSuperclass();
        if (type == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            final Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            try {
                // Type.toString() has the form "class <name>"
                String actualType = params[0].toString().split(" ")[1];
                return Class.forName(actualType);
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, "LbsNormalReq.getTargetActualTypeArgument failed ", e);
            }
        }
        return null;
    }
}
