/*
 * Encodes and decodes protocol messages. encode wraps a Marshallable in the 10-byte header and
 * flips the buffer for sending, while the static marshall, unMarshall and calcMarshallSize
 * overloads handle strings, byte arrays, collections and maps. Collections and maps pass each
 * element through writeElement, readElement and elementSize. These share one type switch and
 * recurse into Marshallable elements, so a nested message works as long as its size matches what
 * its marshall writes. Underflow and failed bounds checks during decoding surface as
 * InvalidProtocolData, while unsupported element types on the writing side throw
 * IllegalArgumentException.
 */
package sg.bigo.svcapi.proto;

import java.lang.reflect.Constructor;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * 协议编解码工具。
 *
 * 线上格式（字节序由调用方设置的 ByteBuffer 决定，协议包统一为小端）：
 * <ul>
 * <li>String：2 字节无符号长度 + UTF-8 字节；null 按空串写出</li>
 * <li>byte[]：2 字节无符号长度 + 原始字节；null 按空数组写出</li>
 * <li>集合：4 字节元素个数 + 逐个元素</li>
 * <li>Map：4 字节条目数 + 逐条 key、value</li>
 * <li>元素：Integer 4、Short 2、Byte 1、Long 8、Boolean 1、Float 4、Double 8 字节，
 * String / byte[] 同上，Marshallable 由其自身 marshall / unmarshall</li>
 * </ul>
 * 协议包：4 字节总长度（含包头）+ 4 字节 uri + 2 字节结果码（200）+ 包体，包头共 10 字节。
 */
public final class ProtoCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 包头长度：len(4) + uri(4) + resCode(2)。 */
    public static final int HEADER_LENGTH = 10;

    /** 请求包头里的结果码。 */
    public static final short RES_SUCCESS = 200;

    /**
     * Length prefixes are 2-byte unsigned values, so strings and arrays longer than 65535 bytes
     * are cut to that length, and calcMarshallSize caps the same way to stay in step.
     */
    private static final int MAX_SHORT_LENGTH = 0xFFFF;

    private ProtoCodec() {
    }

    // ---------------------------------------------------------------- 打包

    /**
     * 把一条消息编成完整的协议包（小端），返回的缓冲区已 flip，可直接发送。
     */
    public static ByteBuffer encode(int uri, Marshallable message) {
        // A null message yields a header-only packet. Example: an 8-byte body gives an 18-byte
        // buffer whose first int is 18.
        int bodySize = message == null ? 0 : message.size();
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + bodySize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(HEADER_LENGTH + bodySize);
        buffer.putInt(uri);
        buffer.putShort(RES_SUCCESS);
        if (message != null) {
            message.marshall(buffer);
        }
        // Flipping sets the limit to the bytes written and the position to 0, so the caller sends
        // from the start without another flip.
        buffer.flip();
        return buffer;
    }

    /**
     * 读出协议包里的 uri（偏移 4 处的小端 int），不移动缓冲区位置，也不改变其字节序。
     */
    public static int peekUri(ByteBuffer packet) {
        // Fewer than 8 bytes cannot hold the uri, so 0 is returned rather than throwing.
        if (packet == null || packet.limit() < 8) {
            return 0;
        }
        // Absolute gets assemble the int byte by byte as little-endian, whatever order the buffer
        // is set to, and leave the position untouched.
        return (packet.get(4) & 0xFF)
                | (packet.get(5) & 0xFF) << 8
                | (packet.get(6) & 0xFF) << 16
                | (packet.get(7) & 0xFF) << 24;
    }

    /**
     * 读出缓冲区里剩余的全部字节。
     */
    public static byte[] readRemaining(ByteBuffer in) {
        byte[] bytes = new byte[in.remaining()];
        // This advances the position to the limit, leaving nothing remaining.
        in.get(bytes);
        return bytes;
    }

    // ---------------------------------------------------------------- String

    public static ByteBuffer marshall(ByteBuffer out, String value) {
        if (value == null) {
            out.putShort((short) 0);
            return out;
        }
        return putShortBytes(out, value.getBytes(UTF8));
    }

    public static String readString(ByteBuffer in) throws InvalidProtocolData {
        byte[] bytes = getShortBytes(in);
        return new String(bytes, UTF8);
    }

    public static int calcMarshallSize(String value) {
        if (value == null) {
            return 2;
        }
        return 2 + Math.min(value.getBytes(UTF8).length, MAX_SHORT_LENGTH);
    }

    // ---------------------------------------------------------------- byte[]

    public static ByteBuffer marshall(ByteBuffer out, byte[] value) {
        if (value == null) {
            out.putShort((short) 0);
            return out;
        }
        return putShortBytes(out, value);
    }

    public static byte[] unMarshallByteArray(ByteBuffer in) throws InvalidProtocolData {
        return getShortBytes(in);
    }

    public static int calcMarshallSize(byte[] value) {
        if (value == null) {
            return 2;
        }
        return 2 + Math.min(value.length, MAX_SHORT_LENGTH);
    }

    private static ByteBuffer putShortBytes(ByteBuffer out, byte[] bytes) {
        int len = Math.min(bytes.length, MAX_SHORT_LENGTH);
        // The cast keeps the low 16 bits, so a length of 65535 is written as the short -1 and read
        // back through the 0xFFFF mask in getShortBytes.
        out.putShort((short) len);
        out.put(bytes, 0, len);
        return out;
    }

    private static byte[] getShortBytes(ByteBuffer in) throws InvalidProtocolData {
        try {
            int len = in.getShort() & 0xFFFF;
            // A prefix longer than the remaining bytes is rejected before allocating; for example,
            // length 300 with 100 bytes left fails here.
            if (len > in.remaining()) {
                throw new InvalidProtocolData("length " + len + " > remaining " + in.remaining());
            }
            byte[] bytes = new byte[len];
            in.get(bytes);
            return bytes;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    // ---------------------------------------------------------------- 集合

    public static <T> ByteBuffer marshall(ByteBuffer out, Collection<T> data, Class<T> elemClass) {
        // Null and empty both write a zero count, so a decoded empty collection cannot tell them
        // apart.
        if (data == null || data.isEmpty()) {
            out.putInt(0);
            return out;
        }
        out.putInt(data.size());
        for (T item : data) {
            writeElement(out, item, elemClass);
        }
        return out;
    }

    public static <T> void unMarshall(ByteBuffer in, Collection<T> out, Class<T> elemClass) throws InvalidProtocolData {
        try {
            // Elements are appended to out without clearing it, so callers that reuse a collection
            // clear it first.
            int count = in.getInt();
            checkCount(count, in, elemClass);
            for (int i = 0; i < count; i++) {
                out.add(readElement(in, elemClass));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int calcMarshallSize(Collection<?> data) {
        // The 4-byte count is included even for null, matching the zero written by marshall.
        int size = 4;
        if (data != null) {
            for (Object item : data) {
                size += elementSize(item);
            }
        }
        return size;
    }

    // ---------------------------------------------------------------- Map

    public static <K, V> ByteBuffer marshall(ByteBuffer out, Map<K, V> data, Class<V> valueClass) {
        if (data == null || data.isEmpty()) {
            out.putInt(0);
            return out;
        }
        out.putInt(data.size());
        for (Map.Entry<K, V> entry : data.entrySet()) {
            K key = entry.getKey();
            // Key type comes from each key's runtime class, so keys need no declared class; a null
            // key falls through writeElement to an empty string.
            writeElement(out, key, key == null ? null : key.getClass());
            writeElement(out, entry.getValue(), valueClass);
        }
        return out;
    }

    public static <K, V> void unMarshall(ByteBuffer in, Map<K, V> out, Class<K> keyClass, Class<V> valueClass)
            throws InvalidProtocolData {
        try {
            int count = in.getInt();
            // The count is checked against the key's minimum size only, so a map of Integer to
            // Integer accepts counts up to remaining / 4.
            checkCount(count, in, keyClass);
            for (int i = 0; i < count; i++) {
                K key = readElement(in, keyClass);
                V value = readElement(in, valueClass);
                out.put(key, value);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int calcMarshallSize(Map<?, ?> data) {
        int size = 4;
        if (data != null) {
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                size += elementSize(entry.getKey());
                size += elementSize(entry.getValue());
            }
        }
        return size;
    }

    // ---------------------------------------------------------------- Marshallable

    public static int calcMarshallSize(Marshallable value) {
        // A null message contributes no bytes, unlike null strings and collections, which still
        // write a prefix.
        return value == null ? 0 : value.size();
    }

    // ---------------------------------------------------------------- 元素

    private static void checkCount(int count, ByteBuffer in, Class<?> elemClass) throws InvalidProtocolData {
        // 个数为负，或按元素最小长度算已超出剩余字节的，按坏包处理，避免分配巨大的集合
        if (count < 0 || (long) count * minElementSize(elemClass) > in.remaining()) {
            // Because the product is computed as a long, a count such as 0x40000000 with 4-byte
            // elements cannot overflow past this check.
            throw new InvalidProtocolData("bad element count " + count + ", remaining " + in.remaining());
        }
    }

    /**
     * Returns the smallest encoding of one element: fixed widths for primitives, 2 for a
     * length-prefixed String or byte[], and 0 for Marshallable or unknown classes, so counts for
     * those are only checked for being negative.
     */
    private static int minElementSize(Class<?> clazz) {
        if (clazz == Integer.class || clazz == Float.class) {
            return 4;
        } else if (clazz == Short.class || clazz == String.class || clazz == byte[].class) {
            return 2;
        } else if (clazz == Byte.class || clazz == Boolean.class) {
            return 1;
        } else if (clazz == Long.class || clazz == Double.class) {
            return 8;
        }
        return 0;
    }

    private static void writeElement(ByteBuffer out, Object item, Class<?> clazz) {
        // With no declared class, the runtime class decides; map keys are written this way.
        if (clazz == null && item != null) {
            clazz = item.getClass();
        }
        if (clazz == Integer.class) {
            out.putInt((Integer) item);
        } else if (clazz == Short.class) {
            out.putShort((Short) item);
        } else if (clazz == Byte.class) {
            out.put((Byte) item);
        } else if (clazz == Long.class) {
            out.putLong((Long) item);
        } else if (clazz == Boolean.class) {
            // Booleans go out as one byte, 1 or 0, and readElement treats any nonzero byte as
            // true.
            out.put((byte) ((Boolean) item ? 1 : 0));
        } else if (clazz == Float.class) {
            out.putFloat((Float) item);
        } else if (clazz == Double.class) {
            out.putDouble((Double) item);
        } else if (clazz == String.class || item == null && clazz == null) {
            marshall(out, (String) item);
        } else if (clazz == byte[].class) {
            marshall(out, (byte[]) item);
        } else if (item instanceof Marshallable) {
            ((Marshallable) item).marshall(out);
        } else {
            throw new IllegalArgumentException("ProtoCodec cannot marshall " + item + " as " + clazz);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T readElement(ByteBuffer in, Class<T> clazz) throws InvalidProtocolData {
        Object value;
        if (clazz == Integer.class) {
            value = in.getInt();
        } else if (clazz == Short.class) {
            value = in.getShort();
        } else if (clazz == Byte.class) {
            value = in.get();
        } else if (clazz == Long.class) {
            value = in.getLong();
        } else if (clazz == Boolean.class) {
            value = in.get() != 0;
        } else if (clazz == Float.class) {
            value = in.getFloat();
        } else if (clazz == Double.class) {
            value = in.getDouble();
        } else if (clazz == String.class) {
            value = readString(in);
        } else if (clazz == byte[].class) {
            value = unMarshallByteArray(in);
        } else if (clazz != null && Marshallable.class.isAssignableFrom(clazz)) {
            Marshallable item = newInstance(clazz);
            if (item == null) {
                throw new InvalidProtocolData("cannot create " + clazz.getName());
            }
            item.unmarshall(in);
            value = item;
        } else {
            throw new InvalidProtocolData("ProtoCodec cannot unmarshall " + clazz);
        }
        // The unchecked cast holds because each branch produces the type named by clazz.
        return (T) value;
    }

    /**
     * Sizes by runtime type, mirroring writeElement; for example, a String of 3 UTF-8 bytes costs
     * 5.
     */
    private static int elementSize(Object item) {
        if (item == null) {
            // 只有 String / byte[] 元素可为 null，按空串写出
            return 2;
        }
        if (item instanceof Integer || item instanceof Float) {
            return 4;
        } else if (item instanceof Short) {
            return 2;
        } else if (item instanceof Byte || item instanceof Boolean) {
            return 1;
        } else if (item instanceof Long || item instanceof Double) {
            return 8;
        } else if (item instanceof String) {
            return calcMarshallSize((String) item);
        } else if (item instanceof byte[]) {
            return calcMarshallSize((byte[]) item);
        } else if (item instanceof Marshallable) {
            return ((Marshallable) item).size();
        }
        throw new IllegalArgumentException("ProtoCodec cannot size " + item.getClass());
    }

    private static Marshallable newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used; any reflection failure
            // returns null, which readElement turns into InvalidProtocolData.
            constructor.setAccessible(true);
            return (Marshallable) constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
