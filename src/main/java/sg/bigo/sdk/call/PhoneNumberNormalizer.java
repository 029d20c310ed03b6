package sg.bigo.sdk.call;

/**
 * Brings a dialled number into the "00" + country code + number form the call server expects.
 * The reference number is our own number in the same form; its country code is used for a number
 * that was dialled in national form (trunk prefix 0).
 */
final class PhoneNumberNormalizer {

    private PhoneNumberNormalizer() {
    }

    /**
     * @param number    "00"-prefixed number; may still hold separators such as '(' ')' '.'
     * @param reference our own number, "00"-prefixed, or "00" alone when unknown
     */
    static String normalize(String number, String reference) {
        String digits = digitsOf(number);
        if (!digits.startsWith("00")) {
            digits = "00" + digits;
        }
        // "000..." means the number was dialled nationally with its trunk prefix 0: put our own
        // country code in place of that prefix.
        if (digits.startsWith("000")) {
            String cc = countryCodeOf(digitsOf(reference));
            if (cc.length() > 0) {
                digits = "00" + cc + digits.substring(3);
            }
        }
        return digits;
    }

    private static String digitsOf(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Country calling code of a "00"-prefixed number, found by the ITU zone rules: zones 1 and 7
     * use one digit; codes 20, 27, 30-34, 36, 39, 40, 41, 43-49, 51-58, 60-66, 81, 82, 84, 86,
     * 90-95, 98 use two; every other code uses three.
     */
    private static String countryCodeOf(String reference) {
        if (reference.length() <= 3 || !reference.startsWith("00") || reference.charAt(2) == '0') {
            return "";
        }
        String n = reference.substring(2);
        char z = n.charAt(0);
        if (z == '1' || z == '7') {
            return n.substring(0, 1);
        }
        if (n.length() < 2) {
            return "";
        }
        int two = Integer.parseInt(n.substring(0, 2));
        int[] twoDigit = {20, 27, 30, 31, 32, 33, 34, 36, 39, 40, 41, 43, 44, 45, 46, 47, 48, 49,
                51, 52, 53, 54, 55, 56, 57, 58, 60, 61, 62, 63, 64, 65, 66, 81, 82, 84, 86,
                90, 91, 92, 93, 94, 95, 98};
        for (int code : twoDigit) {
            if (code == two) {
                return n.substring(0, 2);
            }
        }
        return n.length() >= 3 ? n.substring(0, 3) : "";
    }
}
