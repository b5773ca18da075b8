/*
 * Collects the base module's string resource ids as int constants; each is an id to resolve with
 * getString or setText, not the text itself.
 */
package com.pelrirex.basemodule;

import com.pelrirex.toursales.R;

public final class StringIds {
    public static final int loadingText = R.string.base_loading_text;
    public static final int noticeButton = R.string.base_notice_button;
    public static final int footerEnd = R.string.base_footer_end;
    /**
     * Takes the error code as its one %d argument.
     */
    public static final int footerErrorFormat = R.string.base_footer_error_format;
    public static final int footerLoading = R.string.base_footer_loading;
}
