/*
 * Drives the lounge screen by joining store selectors and API calls to a LoungeContract.View.
 * init() subscribes to preview state, language and fetch events. Each fetch event runs
 * fetchLoungeData(), which first cancels any pending media request and then asks for the current
 * channel's lounge. Media and read-all requests are bound under BindAction keys, so a repeat can
 * be cancelled or refused. A shared "reading" flag is pushed to two binders, and release() must
 * run so that they are unbound.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import androidx.media2.player.h0;

import com.dordavel.channel.plugin.android.action.LoungeAction;
import com.dordavel.channel.plugin.android.activity.chat.manager.LifecycleListener;
import com.dordavel.channel.plugin.android.activity.chats.binder.ChatsBinder;
import com.dordavel.channel.plugin.android.activity.chats.binder.ChatsReadBinder;
import com.dordavel.channel.plugin.android.activity.chats.enumerate.ChatsReadState;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.UserChatItem;
import com.dordavel.channel.plugin.android.activity.lounge.contract.LoungeContract;
import com.dordavel.channel.plugin.android.activity.lounge.enumerate.PreviewState;
import com.dordavel.channel.plugin.android.base.AbstractPresenter;
import com.dordavel.channel.plugin.android.bind.BindAction;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.LoungeMediaRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.selector.LoungeSelector;
import com.dordavel.channel.plugin.android.selector.SettingsSelector;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.util.ResUtils;

import dispatch.ChatsStateCallback;

import io.channel.plugin.android.model.api.Channel;

import java.util.Collections;
import java.util.List;

public class LoungePresenter extends AbstractPresenter<LoungeContract.View> implements LoungeContract.Presenter {
    private String topActivityName;

    private ChatsReadBinder chatsReadBinder;
    private ChatsBinder chatsBinder;

    public LoungePresenter(LoungeContract.View view, String topActivityName) {
        super(view);

        // Read-state changes come back through CallbackDispatcher kind 1, which calls
        // dispatchReadState and so reaches view.onReadStateChange.
        chatsReadBinder = new ChatsReadBinder(new CallbackDispatcher(this, 1));
        chatsBinder = new ChatsBinder(3, new ChatsStateCallback(view, 9));

        this.topActivityName = topActivityName;
    }


    @Override
    public void init() {
        // The view is told FAILED at once when the socket is not READY. The preview-state
        // subscription below can still deliver later states.
        if (SocketStore.get().socketState.get() != SocketStatus.READY) {
            view.onPreviewStateChange(PreviewState.FAILED);
        }

        // ActionRouter kind 0 forwards each PreviewState to dispatchPreviewState, which passes it
        // on to the view.
        bind(LoungeSelector.bindPreviewState(new ActionRouter(this, 0)));

        SettingsSelector.bindLanguage(new LifecycleListener(this, 1)).bind(this);

        // Every fetch event reruns the whole lounge fetch, including the reset of pending media
        // requests.
        LoungeSelector.bindFetchEvent(this::fetchLoungeData).bind(this);
    }

    @Override
    public void fetchConnect(String url) {
        // Only a non-null URI reaches the view, and a response without one is dropped silently.
        Api.getMessengerConnect2(url).call(r -> {
            if(r.getUri() != null) {
                view.onConnectFetch(r.getUri());
            }
        }).bind(this);
    }

    @Override
    public void fetchLoungeData() {
        Channel channel = ChannelStore.get().channelState.get();

        // The reset runs even when there is no channel, so a pending media request is cancelled
        // although nothing new is fetched.
        resetLounge();

        if (channel != null) {
            LoungeAction.fetchLounge(channel.getId(), topActivityName, new h0(this, 0))
                    .bind(this, BindAction.FETCH_LOUNGE);
        }
    }


    @Override
    public void fetchLoungeMediaData(String loungeType) {
        Channel channel = ChannelStore.get().channelState.get();

        // Only the "instagram" lounge type is fetched. For example, ["instagram", "youtube"]
        // produces a single request, and any other type leaves the view untouched.
        if (channel != null && "instagram".equals(loungeType)) {
            // The view sees LOADING first, then exactly one of FAILED on error, COMPLETE followed
            // by the media, or EMPTY when the list is empty.
            view.onLoungeMediaStateChange(loungeType, FetchState.LOADING);

            Api.getLoungeMedia(channel.getId(), Collections.singletonList(loungeType))
                    .onError(err -> view.onLoungeMediaStateChange(loungeType, FetchState.FAILED))

                    .call((LoungeMediaRepo r) -> {
                        if (!r.getLoungeMedia().isEmpty()) {
                            view.onLoungeMediaStateChange(loungeType, FetchState.COMPLETE);

                            view.onFetchLoungeMediaInstagram(r.getLoungeMedia());
                        } else {
                            view.onLoungeMediaStateChange(loungeType, FetchState.EMPTY);
                        }
                    })

                    .bind(this, BindAction.GET_LOUNGE_MEDIA_INSTAGRAM);
        }
    }



    private void resetLounge() {
        // Unbinding drops an instagram media request still in flight, so its result cannot reach
        // the view after a new fetch has started.
        unbind(BindAction.GET_LOUNGE_MEDIA_INSTAGRAM);
    }



    @Override
    public void readAllChats() {
        // The isRunning check turns a second tap during a read-all request into a no-op rather
        // than a duplicate request.
        if(!isRunning(BindAction.READ_CHATS)) {
            // Both binders are marked as reading before the request starts, and onComplete clears
            // the flag.
            setReading(true);

            Api.readAll()
                    .onComplete(() -> setReading(false))
                    .call()
                    .bind(this, BindAction.READ_CHATS);
        }
    }

    @Override
    public void leaveChat(ChatItem chatItem) {
        // Only user chats that already have an id can be left, and any other item is ignored
        // without feedback.
        if (chatItem instanceof UserChatItem) {
            if (chatItem.getId() != null) {
                view.showProgress(ResUtils.getString("ch.chat.delete_progress"));

                Api.leaveUserChat(chatItem.getId())
                        .run(new RestSubscriber<Void>() {
                            @Override
                            public void onCompleted() {
                                // The progress shown before the request is hidden here, after the
                                // stored session has been removed in onNext.
                                view.hideProgress();
                            }

                            @Override
                            public void onNext(Void rpData) {
                                // 채팅방 데이터 지우기
                                UserChatStore.get().sessions.removeByKey(chatItem.getId());
                            }
                        }).bind(this);
            }
        }
    }


    @Override
    public void release() {
        // The two binders are not bound through bind(this), so they are unbound explicitly after
        // the base release.
        super.release();

        chatsReadBinder.unbind();
        chatsBinder.unbind();
    }



    private void setReading(boolean reading) {
        // Both binders are updated together so that the chat list and the read indicator agree on
        // whether a read-all is in progress.
        chatsBinder.setReading(reading);
        chatsReadBinder.setReading(reading);
    }

    private void onLoungeTypesFetched(List<String> loungeTypes) {
        // A null or empty list triggers no media fetch, and each listed type is passed to
        // fetchLoungeMediaData, which filters out the unsupported ones.
        if (loungeTypes != null && !loungeTypes.isEmpty()) {
            for (String loungeType : loungeTypes) {
                fetchLoungeMediaData(loungeType);
            }
        }
    }

    private void onPreviewStateChanged(PreviewState state) {
        view.onPreviewStateChange(state);
    }

    private void onLanguageChanged(Language language) {
        view.onLanguageChange(language);
    }

    private void onReadStateChanged(ChatsReadState state) {
        view.onReadStateChange(state);
    }

    // Entry points used by the shared callback classes
    public static void dispatchLoungeTypes(LoungePresenter presenter, List list) {
        // Static entry points let the separate callback classes reach these private handlers while
        // holding the presenter only as a plain Object target.
        presenter.onLoungeTypesFetched((List<String>) list);
    }

    /**
     * Reached from ActionRouter kind 0.
     */
    public static void dispatchPreviewState(LoungePresenter presenter, PreviewState state) {
        presenter.onPreviewStateChanged(state);
    }

    public static void dispatchLanguage(LoungePresenter presenter, Language language) {
        presenter.onLanguageChanged(language);
    }

    /**
     * Reached from CallbackDispatcher kind 1, which is the callback given to chatsReadBinder.
     */
    public static void dispatchReadState(LoungePresenter presenter, ChatsReadState state) {
        presenter.onReadStateChanged(state);
    }

}
