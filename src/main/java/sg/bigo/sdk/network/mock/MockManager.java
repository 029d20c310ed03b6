/*
 * Maps request uris to handlers that build canned response buffers: getMockResponse peeks the uri
 * of an encoded request and returns its handler's buffer, or null when no handler is registered.
 * The enabled flag and handler map are static and shared by every caller, and only the private
 * setters change them.
 */
package sg.bigo.sdk.network.mock;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.ProtoCodec;

public class MockManager {
    private static final String TAG = MockManager.class.getSimpleName();
    private static boolean enabled = false;

    /**
     * Keyed by the full request uri as read by ProtoCodec.peekUri.
     */
    private static HashMap<Integer, MockHandler> mockHandlers = new HashMap<Integer, MockHandler>();

    public static boolean isEnabled() {
        return enabled;
    }

    private static void setEnable(boolean enabled) {
        MockManager.enabled = enabled;
        new StringBuilder("setEnable:").append(MockManager.enabled);
    }

    /**
     * The enabled flag is not consulted here; lookups work whether or not mocking is switched on.
     */
    public static ByteBuffer getMockResponse(ByteBuffer request) {
        final int uri = ProtoCodec.peekUri(request);
        MockHandler handler = mockHandlers.get(uri);
        if (handler == null) {
            return null;
        }
        return handler.buildResponse();
    }

    private static void setMockHandler(int reqUri, MockHandler mockHandler) {
        // Passing null unregisters the uri instead of storing a null handler.
        if (mockHandler == null) {
            mockHandlers.remove(reqUri);
        } else {
            mockHandlers.put(reqUri, mockHandler);
        }
        new StringBuilder("setReqUriMockHandler:").append(reqUri >> 8)
                .append("<<8|").append(reqUri & 0xFF).append(", ").append(mockHandler);
    }

    /**
     * Whatever buildResponse returns, null included, is passed straight to getMockResponse's
     * caller.
     */
    public interface MockHandler {
        ByteBuffer buildResponse();
    }
}
