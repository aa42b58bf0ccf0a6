package in.brabevel.easyEnterprise.printer.printerFormat;

/**
 * Aiding class to resize the printable parts of a page
 */

public class PrinterLineResizing {
    /**
     * totalChars and reqChar are not read in this class; the widths below add up to 44 per item
     * row and 44 per info row.
     */
    static int totalChars = 50;
    static int reqChar = 44;

    static int charForDescription = 20;
    static int charForQty = 8;
    static int charForUnitPrice = 8;
    static int charForAmt = 8;

    static int charForInvData = 18;
    static int charForInvInfo = 26;

    public static void main(String arg[]) {
        print(formatRow("Jordan is good boy of india and ameriaca", "100", "10000", "12050"));
    }
    public static void print(Object x) {
        System.out.println(x.toString());
    }
    public static String formatRow(String invData, String invInfo) {
        String text = "";
        text += leftAlign(invData, charForInvData);
        text += leftAlign(invInfo, charForInvInfo);
        return text;
    }


    public static String formatRow(String desc, String qty, String unitPrice, String amt) {
        String text = "";
        // Cuts the description into 20-character pieces; piece 0 shares the row with qty, price
        // and amount, and the rest go on their own lines below it.
        String[] descLines = splitToMultiline(desc, charForDescription);

        String firstLine = leftAlign(descLines[0], charForDescription);
        text += leftAlign(firstLine, charForDescription);
        text += centerAlign(qty, charForQty);
        text += centerAlign(unitPrice, charForUnitPrice);
        text += centerAlign(amt, charForAmt);
        text += "\n";
        for (int i = 1; i < descLines.length; i++)
            text += leftAlign(descLines[i], charForDescription) + '\n';
        return text;
    }

    /**
     * Pads both sides by half the spare width, the odd space going to the right: "100" in 8 gives
     * 2+3+3 = 8 chars. Text longer than the width is cut to the width.
     */
    private static String centerAlign(String text, int maxCharAllowed) {
        int lengthOfText = text.length();
        if (lengthOfText > maxCharAllowed) {
            return text.substring(0, maxCharAllowed);
        } else {
            int alottedWhiteSpaces = maxCharAllowed - lengthOfText;
            int spacing = alottedWhiteSpaces / 2;
            String whiteSpacing = "";
            while(spacing > 0) {
                whiteSpacing += " ";
                spacing--;
            }
            text = whiteSpacing + text + whiteSpacing + (alottedWhiteSpaces % 2 == 1 ? " " : "");
            return text;
        }


    }

    /**
     * Pads on the right to exactly maxCharAllowed; text longer than that is cut to maxCharAllowed
     * chars, e.g. 25 chars in a width of 20 gives 20.
     */
    private static String leftAlign(String text, int maxCharAllowed) {
        int lengthOfText = text.length();
        if (lengthOfText > maxCharAllowed) {
            return text.substring(0, maxCharAllowed);
        } else {
            int alottedWhiteSpaces = maxCharAllowed - lengthOfText;
            String whiteSpacing = "";
            while(alottedWhiteSpaces > 0) {
                whiteSpacing += " ";
                alottedWhiteSpaces--;
            }
            text = text + whiteSpacing;
            return text;
        }

    }

    // Splits the text into chunks of charPerLine characters each
    public static String[] splitToMultiline(String text, int charPerLine) {
        // \G anchors each match at the end of the previous one, so the split falls after every
        // charPerLine chars: 45 chars at 20 per line gives pieces of 20, 20 and 5.
        String regex = "(?<=\\G.{" + charPerLine + "})";
        return text.split(regex);
    }
}
