/*
 * Encodes bytes as standard Base64 text with '+', '/' and '=' padding, and decodes such text back
 * to bytes. encode packs each three input bytes into a 24-bit integer, emits four 6-bit alphabet
 * indices, and then handles a one- or two-byte tail. decode streams through decodeTo into a
 * ByteArrayOutputStream, turning each four-character group back into up to three bytes.
 */
package sg.bigo.sdk.blivestat.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base642 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    public static String encode( byte[] byteArray )
    {
        int iCurr;
        int iLen;

        // A null array throws NullPointerException here.
        iLen = byteArray.length;
        StringBuffer base64Code = new StringBuffer( byteArray.length * 3 / 2 );

        int off = 0;
        int cnt = 0;
        while ( off <= iLen - 3 )
        {
            iCurr = ( ( byteArray[ off++ ] & 0xff ) << 16 ) | ( ( byteArray[ off++ ] & 0xff ) << 8 ) | ( byteArray[ off++ ] & 0xff );
            base64Code.append( ALPHABET[ ( iCurr >> 18 ) & 0x3f ] );
            base64Code.append( ALPHABET[ ( iCurr >> 12 ) & 0x3f ] );
            base64Code.append( ALPHABET[ ( iCurr >> 6 ) & 0x3f ] );
            base64Code.append( ALPHABET[ iCurr & 0x3f ] );
            ++cnt;
        }

        // Two leftover bytes give three characters and one '='; one leftover byte gives two
        // characters and '=='. For example, the single byte 0xFF makes iCurr 0xFF0000, with
        // indices 63 and 48, giving "/w==".
        if ( off == iLen - 2 )
        {
            iCurr = ( ( byteArray[ off++ ] & 0xff ) << 16 ) | ( ( byteArray[ off ] & 0xff ) << 8 );
            base64Code.append( ALPHABET[ ( iCurr >> 18 ) & 0x3f ] );
            base64Code.append( ALPHABET[ ( iCurr >> 12 ) & 0x3f ] );
            base64Code.append( ALPHABET[ ( iCurr >> 6 ) & 0x3f ] );
            base64Code.append( "=" );
        }
        else if ( off == iLen - 1 )
        {
            iCurr = ( byteArray[ off ] & 0xff ) << 16;
            base64Code.append( ALPHABET[ ( iCurr >> 18 ) & 0x3f ] );
            base64Code.append( ALPHABET[ ( iCurr >> 12 ) & 0x3f ] );
            base64Code.append( "==" );
        }

        return base64Code.toString();
    }

    /**
     * Maps an alphabet character to its 6-bit value: 'A'..'Z' give 0..25, 'a'..'z' give 26..51,
     * '0'..'9' give 52..61, '+' gives 62 and '/' gives 63. Padding '=' counts as 0 so a padded
     * group still decodes; any other character throws RuntimeException.
     */
    private static int decodeChar( char base64char )
    {
        if ( base64char >= 'A' && base64char <= 'Z' )
            return base64char - 'A';
        if ( base64char >= 'a' && base64char <= 'z' )
            return base64char - 'a' + 26;
        if ( base64char >= '0' && base64char <= '9' )
            return base64char - '0' + 2 * 26;
        switch ( base64char )
        {
        case '+':
            return 2 * 26 + 10;
        case '/':
            return 2 * 26 + 11;
        case '=':
            return 0;
        default:
            throw new RuntimeException( "unexpected code: " + base64char );
        }
    }

    public static byte[] decode( String base64Str )
    {
        byte[] byteArray = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // ByteArrayOutputStream writes do not throw, but decodeTo declares IOException, so it is
        // rethrown here as an unchecked exception.
        try {
            decodeTo( base64Str, bos );
        } catch (IOException e1) {
            throw new RuntimeException();
        }
        byteArray = bos.toByteArray();

        try
        {
            bos.close();
        }
        catch ( IOException e )
        {
            System.err.println( "Error while decoding BASE64: " + e.toString() );
        }

        return byteArray;
    }

    private static void decodeTo( String base64Str, OutputStream bos ) throws IOException
    {
        int iPos = 0;
        int iLen = base64Str.length();

        for (;;) {
            // Characters up to ' ' (whitespace and control codes) are skipped only before a group,
            // so each group must be four adjacent characters; if fewer than four remain, charAt
            // throws.
            while ( iPos < iLen && base64Str.charAt( iPos ) <= ' ' )
                iPos++;
            if ( iPos == iLen )
                break;

            // The four 6-bit values join into one 24-bit integer, high bits first.
            int iTriplet = ( decodeChar( base64Str.charAt( iPos++ ) ) << 18 ) + ( decodeChar( base64Str.charAt( iPos++ ) ) << 12 ) + ( decodeChar( base64Str.charAt( iPos++ ) ) << 6 ) + decodeChar( base64Str.charAt( iPos++ ) );

            bos.write( ( iTriplet >> 16 ) & 0xff );
            // '=' in the third position means the group held one byte, and '=' in the fourth means
            // two; either one ends decoding, so anything after a padded group is ignored.
            if ( base64Str.charAt( iPos - 2 ) == '=' )
                break;
            bos.write( ( iTriplet >> 8 ) & 0xff );
            if ( base64Str.charAt( iPos - 1 ) == '=' )
                break;
            bos.write( iTriplet & 0xff );

        }
    }
}
