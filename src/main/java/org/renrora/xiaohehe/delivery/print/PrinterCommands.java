package org.renrora.xiaohehe.delivery.print;

/**
 * ESC/POS commands sent to the receipt printer.
 */
public class PrinterCommands {

    /**
     * LF: print the buffer and feed one line.
     */
    public static final byte[] FEED_LINE = {0x0a};

    /**
     * ESC ! 0: character font A, normal size.
     */
    public static final byte[] SELECT_FONT_A = {0x1b, 0x21, 0x00};

    /**
     * ESC 3 24: line spacing of 24 dots, the height of one 24-dot image stripe.
     */
    public static final byte[] SET_LINE_SPACING_24 = {0x1b, 0x33, 24};
}
