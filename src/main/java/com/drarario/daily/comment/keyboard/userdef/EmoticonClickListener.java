/*
 * Callback for emoticon keyboard pages, reporting taps on a locked category's overlay and on
 * single emoticons.
 */
package com.drarario.daily.comment.keyboard.userdef;

import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.api.model.EmoticonCategory;

public interface EmoticonClickListener {

	void onLockClick(EmoticonCategory category);

	void onEmoticonClick(EmoticonCategory category, Emoticon emoticon);
}
