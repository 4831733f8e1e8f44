/*
 * Non-interactive view that shows the received-invitation message. Each update hands the
 * rectangle, the current time and the invitation count held in MainActivity.ActivityCommons to a
 * helper, and each draw lets that helper paint itself.
 */
package com.evnetor.game.view.impl;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.highscore.InvitationReceivedMessageHelper;
import com.evnetor.multiplay.MainActivity;

public class MarbleViewInvitationReceived extends GameViewAbstract {

    public MarbleViewInvitationReceived(final GameViewRectangle rectangle, final PlayerTypeEnum playerType) {
        // Passing true makes processEventIfInside return false before any hit test, so the empty
        // processEvent is never reached through it.
        super(rectangle, true, playerType);
    }

    @Override
    public void drawBackground(final Canvas canvas) {
        // Intentionally left blank
    }

    @Override
    public void drawState(final Canvas canvas) {
        if (getInvitationReceivedMessageHelper() != null) {
            getInvitationReceivedMessageHelper().draw(canvas);
        }
    }

    @Override
    public void updateState() {
        // The time is read once per update so the helper gets a single timestamp for the whole
        // step.
        final long currentTimeMillis = System.currentTimeMillis();
        if (getInvitationReceivedMessageHelper() != null) {
            getInvitationReceivedMessageHelper().update(getRectangle(), currentTimeMillis, MainActivity.ActivityCommons.mNumberOfInvitations);
        }
    }

    @Override
    protected void processEvent(final MotionEvent event, final int pointerId) {
        // Intentionally left blank
    }

    private InvitationReceivedMessageHelper getInvitationReceivedMessageHelper() {
        return _invitationReceivedMessageHelper;
    }
    private final InvitationReceivedMessageHelper _invitationReceivedMessageHelper;

    {
        // The instance initializer runs after the super constructor returns, so getPlayerType()
        // already yields the constructor's player here.
        _invitationReceivedMessageHelper = new InvitationReceivedMessageHelper(getPlayerType());
    }
}
