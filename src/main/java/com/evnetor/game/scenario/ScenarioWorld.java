/*
 * Holds the ordered boxes of scenario world 0, which the constructor builds once, and drives their
 * progress and on-screen state. The current box is the first one in list order whose isCompleted
 * is false, so progress moves through the boxes in order. updateCurrentBox feeds a game summary to
 * the current box's events, updateAllBoxes hands every box's events to the save, and updateUIBoxes
 * redraws the image buttons. Clicking an enabled button opens a dialog that lists the box's first
 * three events and starts play through the activity.
 */
package com.evnetor.game.scenario;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.evnetor.R;
import com.evnetor.game.base.GameSummary;
import com.evnetor.game.save.SaveGame;
import com.evnetor.game.scenario.events.AbstractScenarioEvent;

import java.util.LinkedList;
import java.util.List;

public class ScenarioWorld implements View.OnClickListener {
    /**
     * Boxes in play order; a box's index in this list is its level and also the box number it is
     * saved under.
     */
    private final List<ScenarioBox> _boxes = new LinkedList<ScenarioBox>();
    private final ScenarioActivity _activity;
    /**
     * Last dialog opened; kept so that a click cannot stack a second dialog while this one is
     * showing.
     */
    private Dialog _dialog;

    public ScenarioWorld(ScenarioActivity activity) {
        _activity = activity;
        createWorld1();
    }

    /**
     * Returns the first box in list order that is not completed, or null when every box is
     * completed.
     */
    public ScenarioBox getCurrentBox() {
        ScenarioBox result = null;

        for (ScenarioBox box : getBoxes()) {
            if (!box.isCompleted()) {
                result = box;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the list index of the first incomplete box, e.g. 2 when boxes 0 and 1 are completed;
     * showScenarioDialog treats level 0 as the tutorial level.
     */
    public int getCurrentBoxLevel() {
        int result = 0;

        for (ScenarioBox box : getBoxes()) {
            if (!box.isCompleted()) {
                result = getBoxes().indexOf(box);
                break;
            }
        }

        return result;
    }

    /**
     * Only one world is built, so the world level is fixed at 0, the same world number
     * updateAllBoxes passes to the save.
     */
    public int getCurrentWorldLevel() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked box by comparing the view id with each box's image id, then opens that
        // box's dialog.
        int boxImageId = v.getId();

        for (ScenarioBox box : getBoxes()) {
            if (box.getBoxImageId() == boxImageId) {
                showScenarioDialog(box);
            }
        }
    }

    /**
     * Does nothing once every box is completed, because getCurrentBox then returns null.
     */
    public void showCurrentBoxScenarioDialog() {
        ScenarioBox currentBox = getCurrentBox();

        if (currentBox != null) {
            showScenarioDialog(currentBox);
        }
    }

    /**
     * Completed boxes show the full image and the current box shows the empty image, and both stay
     * clickable; every other box shows the unavailable image and is disabled.
     */
    public void updateUIBoxes() {
        for (ScenarioBox box : getBoxes()) {
            int id = box.getBoxImageId();

            // Each box image id must name an ImageButton in the activity's layout; if it does not,
            // findViewById returns null and the next call throws.
            ImageButton imageButton = (ImageButton)getActivity().findViewById(id);

            // Resource 0 removes the button's background so that only the image is drawn.
            imageButton.setBackgroundResource(0);

            imageButton.setOnClickListener(this);

            boolean enabled = false;

            // getCurrentBox is evaluated again for each box and compared by reference, so only the
            // first incomplete box is treated as current.
            if (box.isCompleted()) {
                // if completed
                imageButton.setImageResource(R.drawable.box_full2_small);
                enabled = true;
            } else if (box == getCurrentBox()) {
                // current
                imageButton.setImageResource(R.drawable.box_empty_small);
                enabled = true;
            } else {
                // not completed and not current
                imageButton.setImageResource(R.drawable.box_unavailable3_small);
                enabled = false;
            }

            imageButton.setEnabled(enabled);
            imageButton.setClickable(enabled);
        }
    }

    /**
     * Shows every box as unavailable, disabled and unclickable, whatever its progress; the
     * listener is still attached.
     */
    public void dissableUIBoxes() {
        for (ScenarioBox box : getBoxes()) {
            int id = box.getBoxImageId();

            ImageButton imageButton = (ImageButton)getActivity().findViewById(id);

            imageButton.setBackgroundResource(0);

            imageButton.setOnClickListener(this);
            imageButton.setImageResource(R.drawable.box_unavailable3_small);
            imageButton.setEnabled(false);
            imageButton.setClickable(false);
        }
    }

    /**
     * Only the current box's events receive the summary, so completed boxes and the boxes after
     * the current one gain no progress; nothing happens when every box is completed.
     */
    public void updateCurrentBox(GameSummary gameSummary) {
        ScenarioBox currentBox = getCurrentBox();

        if (currentBox != null) {
            for (AbstractScenarioEvent event : currentBox.getEvents()) {
                event.updateEvent(gameSummary);
            }
        }
    }

    /**
     * Saves each box's events under world 0 and the box's position in the list, e.g. the fourth
     * box goes to box number 3.
     */
    public void updateAllBoxes(SaveGame mSaveGame) {
        int world = 0;

        for (ScenarioBox box : getBoxes()) {
            int boxNumber = getBoxes().indexOf(box);

            mSaveGame.updateBoxEvents(world, boxNumber, box.getEvents());
        }
    }

    /**
     * Every event becomes incomplete with a count of 0, which makes box 0 current again; this
     * method does not write to the save.
     */
    public void clearAllBoxes() {
        for (ScenarioBox box : getBoxes()) {

            for (AbstractScenarioEvent boxEvent : box.getEvents()) {
                boxEvent.setCompleted(false);
                boxEvent.setCurrentNumber(0);
            }
        }
    }

    /**
     * Adds nine boxes; this order fixes each box's level, its save slot, and which box becomes
     * current.
     */
    private void createWorld1() {
        getBoxes().add(ScenarioBox.createW0B0());
        getBoxes().add(ScenarioBox.createW0B1());
        getBoxes().add(ScenarioBox.createW0B2());
        getBoxes().add(ScenarioBox.createW0B3());
        getBoxes().add(ScenarioBox.createW0B4());
        getBoxes().add(ScenarioBox.createW0B5());
        getBoxes().add(ScenarioBox.createW0B6());
        getBoxes().add(ScenarioBox.createW0B7());
        getBoxes().add(ScenarioBox.createW0B8());
    }

    private Activity getActivity() {
        return _activity;
    }

    private List<ScenarioBox> getBoxes() {
        return _boxes;
    }

    /**
     * The description includes progress such as "15 left" or "640 best" while the event is
     * incomplete.
     */
    private void setCheckBox(CheckBox checkBox, AbstractScenarioEvent event) {
        boolean eventCompleted = event.isCompleted();

        String eventDescription = event.getDescription();

        checkBox.setTypeface(ScenarioActivity.getTimesFont());

        // set states of checkboxes
        checkBox.setChecked(eventCompleted);
        checkBox.setText(eventDescription);
    }

    private void showScenarioDialog(ScenarioBox box) {
        // A fresh dialog is built on each call unless the previous one is still showing.
        if (_dialog != null && _dialog.isShowing()) { // if dialog is already
                                                      // showing, dont show
                                                      // another
            return;
        }

        // dialog init stuff
        _dialog = new Dialog(getActivity());
        // Completed events over all events, e.g. "Completed 1/3" when one of three is done.
        _dialog.setTitle(String.format("Completed %d/%d", box.getNumberOfCompletedEvents(), box.getEvents().size()));
        _dialog.setContentView(R.layout.scenario_box_dialog);
        _dialog.getWindow().getAttributes().windowAnimations = R.style.DialogEnterExitAnimation;

        CheckBox checkBox1 = (CheckBox)_dialog.findViewById(R.id.scenario_box_dialog_checkBox1);
        CheckBox checkBox2 = (CheckBox)_dialog.findViewById(R.id.scenario_box_dialog_checkBox2);
        CheckBox checkBox3 = (CheckBox)_dialog.findViewById(R.id.scenario_box_dialog_checkBox3);

        Button playButton = (Button)_dialog.findViewById(R.id.scenario_box_dialog_play_button);
        Button playTutorialButton = (Button)_dialog.findViewById(R.id.scenario_box_dialog_play_tutorial_button);
        Button backButton = (Button)_dialog.findViewById(R.id.scenario_box_dialog_back_button);

        // The layout has three checkboxes, so every box needs at least three events or get(2)
        // throws IndexOutOfBoundsException; events after the third are not shown.
        setCheckBox(checkBox1, box.getEvents().get(0));
        setCheckBox(checkBox2, box.getEvents().get(1));
        setCheckBox(checkBox3, box.getEvents().get(2));

        // The level comes from the current box rather than the clicked box, so the tutorial button
        // appears only while box 0 is current.
        int currentBoxLevel = getCurrentBoxLevel();

        if (currentBoxLevel != 0) { // hide tutorial button, if the boxes are
                                    // past the tutorial
            playTutorialButton.setVisibility(View.GONE);
        }

        // Each button dismisses the dialog before it acts; play passes false to the activity and
        // the tutorial button passes true.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _dialog.dismiss();
                _activity.playGameOnButtonClick(v, false);
            }
        });

        playTutorialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _dialog.dismiss();
                _activity.playGameOnButtonClick(v, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _dialog.dismiss();
            }
        });

        // show dialog
        _dialog.show();
    }
}
