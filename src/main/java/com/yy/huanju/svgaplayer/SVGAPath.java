/*
 * Turns an SVG path-data string into an android.graphics.Path and carries that string across the
 * wire. parse walks the string with the nested Tokenizer. It tracks the current point, the subpath
 * start and the last control point, so relative, smooth and closing commands all resolve to
 * absolute coordinates. The Path is built on the first buildPath call and kept in mCachedPath.
 * unmarshall replaces the string and drops the cache, so the next buildPath parses again. Only the
 * string is serialized, never the Path.
 */
package com.yy.huanju.svgaplayer;

import android.graphics.Path;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * SVG 路径数据（"M0,0 L10,10 C... Z"）。支持 M/L/H/V/C/S/Q/T/Z 及其小写相对形式；首次使用时解析成 Path 并缓存。
 */
public class SVGAPath implements Marshallable {

    private String mValue = "";
    /**
     * Parsed form of mValue; null until the first buildPath and again after unmarshall.
     */
    private Path mCachedPath;

    public SVGAPath() {
    }

    public SVGAPath(String value) {
        mValue = value == null ? "" : value;
    }

    public boolean isEmpty() {
        return mValue.isEmpty();
    }

    /**
     * 把路径追加到 toPath。
     */
    public void buildPath(Path toPath) {
        if (mCachedPath == null) {
            mCachedPath = parse(mValue);
        }
        // Path.set replaces toPath's contents with those of the cached path rather than adding to
        // them, so whatever toPath held before is lost.
        toPath.set(mCachedPath);
    }

    private static Path parse(String d) {
        Path path = new Path();
        Tokenizer t = new Tokenizer(d);
        float curX = 0;
        float curY = 0;
        float startX = 0;
        float startY = 0;
        float lastCtrlX = 0;
        float lastCtrlY = 0;
        char lastCmd = 0;
        char cmd = 0;
        // Each iteration handles one command's worth of arguments. A number found where a letter
        // is expected repeats the previous command, so "L1,1 2,2" draws two lines.
        while (t.hasMore()) {
            if (t.peekIsCommand()) {
                cmd = t.nextCommand();
            } else if (cmd == 0) {
                break;
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            // Lower-case commands are offsets from the current point: with the point at (10,5),
            // "l3,4" lands at (13,9). Upper-case commands are measured from origin 0.
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? curX : 0;
            float oy = rel ? curY : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    curX = ox + t.nextFloat();
                    curY = oy + t.nextFloat();
                    path.moveTo(curX, curY);
                    // Remember the subpath start so Z can move the current point back there.
                    startX = curX;
                    startY = curY;
                    break;
                case 'L':
                    curX = ox + t.nextFloat();
                    curY = oy + t.nextFloat();
                    path.lineTo(curX, curY);
                    break;
                case 'H':
                    curX = ox + t.nextFloat();
                    path.lineTo(curX, curY);
                    break;
                case 'V':
                    curY = oy + t.nextFloat();
                    path.lineTo(curX, curY);
                    break;
                case 'C': {
                    float x1 = ox + t.nextFloat();
                    float y1 = oy + t.nextFloat();
                    float x2 = ox + t.nextFloat();
                    float y2 = oy + t.nextFloat();
                    curX = ox + t.nextFloat();
                    curY = oy + t.nextFloat();
                    path.cubicTo(x1, y1, x2, y2, curX, curY);
                    // Keep the second control point so a following S can mirror it.
                    lastCtrlX = x2;
                    lastCtrlY = y2;
                    break;
                }
                case 'S': {
                    char prev = Character.toUpperCase(lastCmd);
                    // Right after C or S, the first control point is the previous second control
                    // point reflected through the current point; otherwise it is the current
                    // point. Example: control (4,2) and current (6,4) give (8,6).
                    float x1 = (prev == 'C' || prev == 'S') ? 2 * curX - lastCtrlX : curX;
                    float y1 = (prev == 'C' || prev == 'S') ? 2 * curY - lastCtrlY : curY;
                    float x2 = ox + t.nextFloat();
                    float y2 = oy + t.nextFloat();
                    curX = ox + t.nextFloat();
                    curY = oy + t.nextFloat();
                    path.cubicTo(x1, y1, x2, y2, curX, curY);
                    lastCtrlX = x2;
                    lastCtrlY = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + t.nextFloat();
                    float y1 = oy + t.nextFloat();
                    curX = ox + t.nextFloat();
                    curY = oy + t.nextFloat();
                    path.quadTo(x1, y1, curX, curY);
                    lastCtrlX = x1;
                    lastCtrlY = y1;
                    break;
                }
                case 'T': {
                    char prev = Character.toUpperCase(lastCmd);
                    // Same reflection for quadratics, using the last Q or T control point; after
                    // any other command, T uses the current point.
                    float x1 = (prev == 'Q' || prev == 'T') ? 2 * curX - lastCtrlX : curX;
                    float y1 = (prev == 'Q' || prev == 'T') ? 2 * curY - lastCtrlY : curY;
                    curX = ox + t.nextFloat();
                    curY = oy + t.nextFloat();
                    path.quadTo(x1, y1, curX, curY);
                    lastCtrlX = x1;
                    lastCtrlY = y1;
                    break;
                }
                case 'Z':
                    path.close();
                    // Closing moves the current point back to the subpath start, so relative
                    // commands that follow are measured from there.
                    curX = startX;
                    curY = startY;
                    break;
                default:
                    // 不支持的命令（如 A）：跳过它的参数
                    t.nextFloat();
                    break;
            }
            // Stores the command actually used (a repeated M is already turned into L), so S and T
            // can tell whether a reflection applies.
            lastCmd = cmd;
        }
        return path;
    }

    /**
     * Cursor over the path string. Every read first skips spaces, commas, tabs and line breaks,
     * and pos only moves forward.
     */
    private static final class Tokenizer {
        private final String s;
        private int pos;

        Tokenizer(String s) {
            this.s = s == null ? "" : s;
        }

        private void skipSeparators() {
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c == ' ' || c == ',' || c == '\n' || c == '\t' || c == '\r') {
                    pos++;
                } else {
                    break;
                }
            }
        }

        boolean hasMore() {
            skipSeparators();
            return pos < s.length();
        }

        boolean peekIsCommand() {
            skipSeparators();
            if (pos >= s.length()) {
                return false;
            }
            char c = s.charAt(pos);
            // e and E are excluded because they begin exponents inside numbers, not commands.
            return Character.isLetter(c) && c != 'e' && c != 'E';
        }

        char nextCommand() {
            skipSeparators();
            return s.charAt(pos++);
        }

        /**
         * Reads an optional sign, digits, at most one dot and an exponent. "1.5e-3" is one number,
         * while ".5.5" yields .5 and then .5, because a second dot ends the number.
         */
        float nextFloat() {
            skipSeparators();
            int start = pos;
            if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
                pos++;
            }
            boolean seenDot = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' && !seenDot) {
                    seenDot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && pos + 1 < s.length()) {
                    pos++;
                    if (s.charAt(pos) == '-' || s.charAt(pos) == '+') {
                        pos++;
                    }
                } else {
                    break;
                }
            }
            // Nothing numeric here: step over one character so a stray symbol cannot stall the
            // parse loop, and return 0.
            if (start == pos) {
                // 不是数字：跳过一个字符，避免死循环
                pos = Math.min(s.length(), pos + 1);
                return 0f;
            }
            try {
                return Float.parseFloat(s.substring(start, pos));
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, mValue);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        String value = IProtoHelper.unMarshallShortString(in);
        mValue = value == null ? "" : value;
        // Clear the cache so buildPath parses the new string.
        mCachedPath = null;
    }

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(mValue);
    }
}
