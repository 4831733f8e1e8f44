/*
 * Keeps a set of short-lived centred text messages, one for each special-colour or big match
 * reported by the process methods. updateState advances every message with the current time and
 * removes those that report they are finished. drawState then draws the rest. Timing and drawing
 * belong to MessageDissapearHelper.
 */
package com.evnetor.highscore;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.evnetor.game.model.components.MessageDissapearHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewRectangle;

import java.util.HashSet;
import java.util.Set;

/**
 * Klasa zaduzena za prikazivanje indikatora kada se napravi BIG MATCH ili neki speacial color...
 */
public class MarbleTableTextHelper {
    /**
     * Live messages. A HashSet has no fixed iteration order, so the draw order of overlapping
     * messages is not defined.
     */
    private Set<MessageDissapearHelper> textMessages = new HashSet<MessageDissapearHelper>();
    private final GameViewRectangle viewRectangle;
    private final PlayerTypeEnum playerType;

    public MarbleTableTextHelper(PlayerTypeEnum playerType, GameViewRectangle viewRectangle) {
        this.playerType = playerType;
        this.viewRectangle = viewRectangle;
    }

    private Set<MessageDissapearHelper> getTextMessages() {
        return textMessages;
    }

    public void updateState() {
        long currentTime = System.currentTimeMillis();
        // Copies to an array first, so finished messages can be removed from the set during the
        // loop.
        MessageDissapearHelper[] textMessages = getTextMessages().toArray(new MessageDissapearHelper[getTextMessages().size()]);
        for (MessageDissapearHelper messageHelper : textMessages) {
            boolean finished = messageHelper.update(currentTime);
            if (finished) {
                getTextMessages().remove(messageHelper);
            }
        }
    }

    public void drawState(Canvas backgroundCanvas) {
        MessageDissapearHelper[] textMessages = getTextMessages().toArray(new MessageDissapearHelper[getTextMessages().size()]);
        for (MessageDissapearHelper messageHelper : textMessages) {
            messageHelper.draw(backgroundCanvas);
        }
    }

    public void processSpecialColorMatch() {
        // Both kinds of message start at the centre of the view rectangle, so messages added close
        // together are drawn at the same point.
        PointF drawPoint = new PointF(viewRectangle.getCx(), viewRectangle.getCy());
        MessageDissapearHelper messageDissapearHelper = new MessageDissapearHelper("SPECIAL COLOR", drawPoint, true, false, playerType);
        getTextMessages().add(messageDissapearHelper);
    }

    public void processBigMatch() {
        PointF drawPoint = new PointF(viewRectangle.getCx(), viewRectangle.getCy());
        MessageDissapearHelper messageDissapearHelper = new MessageDissapearHelper("BIG MATCH", drawPoint, true, false, playerType);
        getTextMessages().add(messageDissapearHelper);
    }

}
