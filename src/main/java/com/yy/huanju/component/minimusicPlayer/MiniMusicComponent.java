/*
 * Hosts the chat room's mini music player and stops music when the user's own seat no longer
 * allows it. onCreateView finds the player's view stub. onViewCreated then builds the presenter
 * with a supplier that inflates that stub only when the player is first requested. The presenter
 * exists only after onViewCreated, and onResume and onDestroy forward to it. Registering under
 * IMiniMusicComponent lets other components call handleMiniMusicPlayer with either a list of
 * changed seat numbers or the user's own seat.
 */
package com.yy.huanju.component.minimusicPlayer;

import android.util.SparseArray;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.minimusicPlayer.presenter.CRMiniMusicPresenter;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.musicplayer.miniplayer.MiniMusicPlayer;
import com.yy.huanju.util.Log;

import java.util.List;

import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;

public class MiniMusicComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper> implements IMiniMusicComponent {
    private static final String TAG =  "MiniMusicComponent";

    /**
     * Found in onCreateView and inflated at most once, on the presenter's first request for the
     * player.
     */
    private ViewStub mMiniMusicPlayerViewStub;
    /**
     * Stays null until the presenter first asks for the player; handleMiniMusicPlayer relies on
     * that to tell whether there is a player to close.
     */
    private MiniMusicPlayer mMiniMusicPlayer;
    private CRMiniMusicPresenter mMiniMusicPresenter;

    public MiniMusicComponent(@NonNull final ComponentHost activityWrapper) {
        super(activityWrapper);
    }

    @Override
    public void onCreateView() {
        mMiniMusicPlayerViewStub = (ViewStub) mActivityServiceWrapper.findViewById(R.id.chat_room_mini_music_player_vs);

    }

    @Override
    public void onViewCreated() {
        // The supplier inflates the stub on first use and returns the cached player afterwards; a
        // ViewStub can be inflated only once, so the cache also prevents a second inflate.
        mMiniMusicPresenter = new CRMiniMusicPresenter(mActivityServiceWrapper.getContext(), () -> {
            if (mMiniMusicPlayer == null) {
                mMiniMusicPlayer = (MiniMusicPlayer) mMiniMusicPlayerViewStub.inflate();
            }
            return mMiniMusicPlayer;
        });
        mMiniMusicPresenter.onCreate();
    }

    @Override
    public void onResume(@NonNull final LifecycleOwner owner) {
        super.onResume(owner);
        mMiniMusicPresenter.onResume();
    }


    @Override
    public void onDestroy(@NonNull final LifecycleOwner owner) {
        super.onDestroy(owner);
        mMiniMusicPresenter.onDestroy();
    }



    @Override
    public void registerComponent(@NonNull final MutableRegistry componentRegistry) {
        componentRegistry.register(IMiniMusicComponent.class, this);
    }

    @Override
    public void unregisterComponent(@NonNull final MutableRegistry componentRegistry) {
        componentRegistry.unregister(IMiniMusicComponent.class);
    }

    @NonNull
    @Override
    public ComponentBusEvent[] getEvents() {
        // Returning an empty array subscribes to no bus events, which is why onEvent does nothing.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(@NonNull final ComponentBusEvent event, @NonNull final SparseArray<Object> extra) {}


    @Override
    public void handleMiniMusicPlayer(List<Integer> seatNums) {
        int myMicSeatNum = MicSeatManager.getInstance().getMyMicSeatNum();
        MicSeatData mySeat = MicSeatManager.getInstance().getMySeat();
        int seatsCount = seatNums == null ? 0 : seatNums.size();

        // A null or empty seat list, or having no seat of one's own, ends the call before the
        // seat-change check.
        if (seatsCount == 0 || mySeat == null) {
            return;
        }

        // The call continues only when MicSeatData.isSeatChanged reports a change for the user's
        // own seat number.
        if (!MicSeatData.isSeatChanged(seatNums, myMicSeatNum)) {
            return;
        }
        handleMiniMusicPlayer(mySeat);
    }

    @Override
    public void handleMiniMusicPlayer(MicSeatData mySeat) {
        if (mySeat == null) {
            return;
        }
        boolean isMusicEnable = mySeat.isMusicEnable();
        Log.i(TAG, "handleMiniMusicPlayer: musicEnable=" + isMusicEnable);
        if (isMusicEnable) {
            // 可以播放音乐，不处理
            return;
        }

        // 无法播放音乐
        MusicUtils.stopMusic();
        if (mMiniMusicPlayer != null) {
            mMiniMusicPresenter.closeMusicPlayer();
        }
    }

}
