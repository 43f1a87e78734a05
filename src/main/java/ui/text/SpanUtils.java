package ui.text;

import android.text.Spannable;

/**
 * Span helpers.
 */
public abstract class SpanUtils {

    /**
     * Sets the span, first removing spans of the same class that cover exactly
     * the same range with the same flags.
     */
    public static void replaceSpan(Spannable text, Object span,
                                   int start, int end, int spanFlags) {
        Class<?> type = span.getClass();
        for (Object s : text.getSpans(start, end, type)) {
            // getSpans also returns spans that only overlap the range. Those, and same-range spans
            // with other flags, are kept.
            if (text.getSpanStart(s) == start
                    && text.getSpanEnd(s) == end
                    && text.getSpanFlags(s) == spanFlags) {
                text.removeSpan(s);
            }
        }
        text.setSpan(span, start, end, spanFlags);
    }
}
