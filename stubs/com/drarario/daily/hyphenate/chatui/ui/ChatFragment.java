// Stand-in for the Hyphenate (EaseUI) demo ChatFragment the app copied into its own package; the EaseUI chat kit is served by no registry.
package com.drarario.daily.hyphenate.chatui.ui;

import androidx.fragment.app.Fragment;

/**
 * The chat screen base: it reports taps on a message sender's avatar to the subclass. With no
 * chat kit present it shows no conversation, so these callbacks are never fired.
 */
public abstract class ChatFragment extends Fragment {

    /**
     * A tap on the avatar of the chat user with this username.
     */
    public abstract void onAvatarClick(String username);

    /**
     * A long press on the avatar of the chat user with this username.
     */
    public abstract void onAvatarLongClick(String username);
}
