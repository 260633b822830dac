/*
 * Driver score panel with four DriverBehaviourItems and a CircleProgressView ring for the total
 * score in percent. init finds the views, then calls setScore(null), so the panel starts at zero.
 * Later setScore calls fill it from a ScoreEntity.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.ScoreEntity;

public class DriverBehaviourLayout extends RelativeLayout {


    DriverBehaviourItem topSpeedItem;
    DriverBehaviourItem averageScoreItem;
    DriverBehaviourItem idlingTimeItem;
    DriverBehaviourItem accelerationItem;

    CircleProgressView scoreProgress;
    com.brimebex.android.components.TextView totalScoreText;
    com.brimebex.android.components.TextView scoreUnitText;

    public DriverBehaviourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_driver_behaviour, this);

        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        topSpeedItem = (DriverBehaviourItem) findViewById(R.id.behaviourTopSpeed);
        averageScoreItem = (DriverBehaviourItem) findViewById(R.id.behaviourAverageScore);
        idlingTimeItem = (DriverBehaviourItem) findViewById(R.id.behaviourIdlingTime);
        accelerationItem = (DriverBehaviourItem) findViewById(R.id.behaviourAcceleration);
        scoreProgress = (CircleProgressView) findViewById(R.id.progressTotalScore);
        totalScoreText = (com.brimebex.android.components.TextView) findViewById(R.id.txtTotalScore);
        scoreUnitText = (com.brimebex.android.components.TextView) findViewById(R.id.txtScoreUnit);

        setScore(null);
    }


    public void setScore(ScoreEntity scoreEntity) {
        if (scoreEntity == null) {
            resetValues();
            return;
        }

        // Top speed gets max speed, average score gets average speed, idling time gets idle time,
        // and acceleration gets all violations.
        topSpeedItem.setValue(scoreEntity.getMaxSpeed());
        averageScoreItem.setValue(scoreEntity.getAvgSpeed());
        idlingTimeItem.setValue(scoreEntity.getIdleTime());
        accelerationItem.setValue(scoreEntity.getAllViolations());

        setProgress(scoreEntity.getTotalScore());
    }

    private void resetValues() {
        // -1 makes each item show "0" through DriverBehaviourItem.setValue.
        topSpeedItem.setValue(-1);
        averageScoreItem.setValue(-1);
        idlingTimeItem.setValue(-1);
        accelerationItem.setValue(-1);
        setProgress(0);
    }

    /**
     * Negative scores are clamped to 0 for the ring, and both 0 and negatives show "0": -5 gives
     * ring 0 and "0", while 87 gives ring 87 and "87".
     */
    private void setProgress(int score) {
        scoreProgress.setValue(score < 0 ? 0 : score);
        totalScoreText.setText(score <= 0 ? "0" : String.valueOf(score));
        scoreUnitText.setText("%");
    }
}
