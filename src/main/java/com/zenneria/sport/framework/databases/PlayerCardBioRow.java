/*
 * Shows one label and value pair as a table row by inflating a row layout into itself; the
 * constructors and both setters only set the text of the two views found in that layout.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenneria.sport.framework.R;

public class PlayerCardBioRow extends TableRow {

    private TextView labelView;
    private TextView valueView;

    public PlayerCardBioRow(Context context) {
        super(context);
        init("", "");

    }

    public PlayerCardBioRow(Context context, String label, String value) {
        super(context);
        init(label, value);
    }

    /**
     * setLabel and setValue rely on this having set both view fields, so each constructor calls it
     * before the row is used.
     */
    private void init(String label, String value) {
        // inflate the row layout into this view so we can find its views
        inflate(getContext(), R.layout.team_card_back_bio_row, this);

        labelView = (TextView)findViewById(R.id.team_card_bio_label);
        valueView = (TextView)findViewById(R.id.team_card_bio_value);

        // The one-argument constructor passes empty strings, so both views start blank.
        labelView.setText(label);
        valueView.setText(value);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
