/*
 * Form field that lets the user pick a calendar date in a DatePickerDialog, shows it on the value
 * button, and offers a clear icon. The selection is held as three ints, where day 0 means no date;
 * the getters build a midnight DateTime or a "yyyy-MM-dd HH:mm:ss" string from them on each call.
 * Every change goes through setDate, which refreshes the text, the look of the clear icon and the
 * highlight. The @State fields are saved and restored by FormField, and the views are then rebuilt
 * from them.
 */
package com.galdato.serenity4.view.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.Keyboard;
import com.galdato.serenity4.converter.TimeConverter;

import icepick.State;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DatePickerField extends FormField implements DatePickerDialog.OnDateSetListener {
    // state
    @State String emptyValue;
    @State boolean isClearable;
    /**
     * 0 means no selection, and only selectedDay is checked; the month is 1 to 12 as in Joda,
     * unlike DatePicker's 0 to 11.
     */
    @State int selectedDay;
    @State int selectedMonth;
    @State int selectedYear;

    @State String label;
    /**
     * Offset in days from today for the dialog's starting date when nothing is selected (7 opens a
     * week ahead); it never changes the stored value.
     */
    @State int dateDiff;
    ImageView clearIcon;
    TextView labelView;

    public DatePickerField(Context context) {
        super(context);
        init(null);
    }

    public DatePickerField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DatePickerField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Returns null when no day is set; otherwise month and day are zero-padded and the time is
     * always 00:00:00.
     */
    public String getDate() {
        DateTime dateTime = selectedDay > 0 ?
                new DateTime(selectedYear, selectedMonth, selectedDay, 0, 0, 0) : null;
        return dateTime != null ?
                dateTime.toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")) : null;
    }

    public int getDateDiff() {
        return dateDiff;
    }

    public DateTime getDateTime() {
        return selectedDay > 0 ?
                new DateTime(selectedYear, selectedMonth, selectedDay, 0, 0, 0) : null;
    }

    public String getEmptyValue() {
        return emptyValue;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Attributes must be read before initViews and updateViews, which use isClearable, label,
     * emptyValue and highlightSelected.
     */
    protected void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.form_field, this);
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DatePickerField, 0, 0);
            label = typedArray.getString(R.styleable.DatePickerField_datePickerField_label);
            emptyValue = typedArray.getString(R.styleable.DatePickerField_datePickerField_emptyValue);
            dateDiff = typedArray.getInt(R.styleable.DatePickerField_datePickerField_dateDiff, 0);
            // Without XML attributes, isClearable and highlightSelected keep Java's default false,
            // while the XML defaults are true.
            isClearable = typedArray.getBoolean(R.styleable.DatePickerField_datePickerField_clearable, true);
            highlightSelected = typedArray.getBoolean(R.styleable.DatePickerField_datePickerField_highlightSelected, true);
            typedArray.recycle();
        }
        initViews();
        updateViews();
    }

    protected void initViews() {
        clearIcon = findViewById(R.id.clear);
        labelView = findViewById(R.id.label);
        // valueView is declared in FormField and assigned here; highlightValue depends on it.
        valueView = findViewById(R.id.value);

        clearIcon.setVisibility(isClearable ? VISIBLE : GONE);
        valueView.setOnClickListener(view -> onSelectClick());
        clearIcon.setOnClickListener(view -> onClearClick());
    }

    protected void onClearClick() {
        // All zeros clear the selection, so the getters return null and the value shows
        // emptyValue.
        setDate(0, 0, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months run from 0 to 11, so 0 (January) is stored as 1.
        setDate(year, month + 1, dayOfMonth);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The super call fills the @State fields directly, bypassing the setters, so the views
        // must be rebuilt here.
        super.onRestoreInstanceState(state);
        updateViews();
    }

    protected void onSelectClick() {
        // The cast requires the field's context to be an Activity.
        Keyboard.hide((Activity)getContext());
        DateTime dateTime = getDateTime();
        DateTime dateTimeToUse = dateTime != null ? dateTime : new DateTime();
        // The offset applies only to the default starting date; an existing selection opens
        // unchanged.
        if (dateTime == null) {
            dateTimeToUse = dateTimeToUse.plusDays(dateDiff);
        }
        // Passing this as the listener routes the confirmed date to onDateSet.
        new DatePickerDialog(getContext(),
                R.style.SerenityCalendarTheme,
                this,
                dateTimeToUse.getYear(),
                dateTimeToUse.getMonthOfYear() - 1,
                dateTimeToUse.getDayOfMonth()
        ).show();
    }

    public void setClearable(boolean isClearable) {
        this.isClearable = isClearable;
        clearIcon.setVisibility(isClearable ? VISIBLE : GONE);
    }

    public void setDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        updateValue();
        updateClearIcon();
    }

    /**
     * Joda throws IllegalArgumentException for text that does not match the pattern; null leaves
     * the current selection unchanged, so setDate(0, 0, 0) is the way to clear it.
     */
    public void setDate(String date) {
        DateTime dateTime = null;
        if (date != null) {
            dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(date);
        }
        setDateTime(dateTime);
    }

    public void setDateDiff(int dateDiff) {
        this.dateDiff = dateDiff;
    }

    /**
     * Null is ignored rather than clearing the selection.
     */
    public void setDateTime(DateTime dateTime) {
        if (dateTime != null) {
            setDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        }
    }

    public void setEmptyValue(String emptyValue) {
        // Does not refresh the text; the new value shows on the next updateValue.
        this.emptyValue = emptyValue;
    }

    public void setLabel(String label) {
        this.label = label;
        updateLabel();
    }

    /**
     * With no date the icon is dimmed to 0.3 alpha in the icon color; with a date it is at full
     * alpha in the clear color, and the same flag drives the value highlight.
     */
    protected void updateClearIcon() {
        boolean hasValue = true;
        if (getDate() == null) {
            clearIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.icon));
            clearIcon.setAlpha(0.3F);
            hasValue = false;
        } else {
            clearIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.clear_button_background));
            clearIcon.setAlpha(1F);
        }
        highlightValue(hasValue);
    }

    protected void updateLabel() {
        labelView.setText(label);
    }

    protected void updateValue() {
        DateTime dateTime = getDateTime();
        if (dateTime != null) {
            valueView.setText(
                    TimeConverter.get().date(dateTime, true)
            );
        } else {
            valueView.setText(emptyValue);
        }
    }

    protected void updateViews() {
        updateLabel();
        updateValue();
        updateClearIcon();
    }
}
