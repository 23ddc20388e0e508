// Stand-in for KL Group JClass's JCSpinField (outside code that cannot be had), written from its callers;
// a plain Swing JSpinner with a SpinnerDateModel.
package com.klg.jclass.field;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ComboBoxEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DefaultFormatterFactory;

import com.klg.jclass.field.validate.JCDateTimeValidator;
import com.klg.jclass.util.swing.AbstractSpinBox;
import com.klg.jclass.util.value.CalendarValueModel;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

/**
 * A date or time field with arrows. The arrows (and the up/down keys) step the part of the date under the caret:
 * the spinner's UI sets the model's calendar field from the caret when the editor is a JSpinner.DateEditor.
 */
public class JCSpinField extends AbstractSpinBox {

    private CalendarValueModel valueModel = new CalendarValueModel();
    private boolean settingValue;
    private final ComboBoxEditor editor = new Editor();

    public JCSpinField() {
        spinner.setModel(new DateModel(valueModel.getValue().getTime()));
    }

    /** Shows and reads the text in the validator's format. */
    public void setValidator(JCDateTimeValidator validator) {
        boolean editable = textField().isEditable();
        String pattern = ((SimpleDateFormat)validator.getFormat()).toPattern();
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        textField().setFormatterFactory(new DefaultFormatterFactory(validator));
        textField().setEditable(editable);
    }

    /** Keeps the field's value in the given model, from now on showing the model's value. */
    public void setValueModel(CalendarValueModel model) {
        valueModel = model;
        setValue(model.getValue());
    }

    public void setEditable(boolean editable) {
        textField().setEditable(editable);
    }

    /** Sets the shown value (a Calendar); value listeners are told only of changes the user commits. */
    public void setValue(Object value) {
        settingValue = true;
        try {
            spinner.setValue(((Calendar)value).getTime());
        } finally {
            settingValue = false;
        }
    }

    /** A copy of the value, a Calendar. */
    public Object getValue() {
        return valueModel.getValue().clone();
    }

    public void addValueListener(JCValueListener listener) {
        listenerList.add(JCValueListener.class, listener);
    }

    /** The editor whose component is the spinner's text field. */
    public ComboBoxEditor getEditor() {
        return editor;
    }

    private JFormattedTextField textField() {
        return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
    }

    private void fireValue(boolean changing) {
        JCValueEvent event = new JCValueEvent(this);
        for (JCValueListener listener : listenerList.getListeners(JCValueListener.class)) {
            if (changing) {
                listener.valueChanging(event);
            } else {
                listener.valueChanged(event);
            }
        }
    }

    /** Every committed change (typed, stepped or set) passes here; the value model follows it. */
    private class DateModel extends SpinnerDateModel {

        DateModel(Date value) {
            super(value, null, null, Calendar.DAY_OF_MONTH);
        }

        public void setValue(Object value) {
            if (!(value instanceof Date) || value.equals(getDate())) {
                super.setValue(value);
                return;
            }
            boolean byUser = !settingValue;
            if (byUser) {
                fireValue(true);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date)value);
            valueModel.setValue(cal);
            super.setValue(value);
            if (byUser) {
                fireValue(false);
            }
        }
    }

    private class Editor implements ComboBoxEditor {

        public Component getEditorComponent() {
            return textField();
        }

        public void setItem(Object item) {
            if (item instanceof Calendar) {
                JCSpinField.this.setValue(item);
            }
        }

        public Object getItem() {
            return JCSpinField.this.getValue();
        }

        public void selectAll() {
            textField().selectAll();
        }

        public void addActionListener(ActionListener l) {
            textField().addActionListener(l);
        }

        public void removeActionListener(ActionListener l) {
            textField().removeActionListener(l);
        }
    }
}
