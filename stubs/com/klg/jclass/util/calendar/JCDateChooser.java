// Stand-in for KL Group JClass's JCDateChooser (outside code that cannot be had), written from its callers;
// a plain Swing month grid.
package com.klg.jclass.util.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/** A month of days, Sunday first, with previous/next month buttons; clicking a day chooses it. */
public class JCDateChooser extends JComponent {

    private final Calendar value = Calendar.getInstance();
    private final Calendar shown = Calendar.getInstance();
    private JCCalendar specialDates = new JCCalendar();
    private final JLabel lblMonth = new JLabel("", SwingConstants.CENTER);
    private final JToggleButton[] dayButtons = new JToggleButton[42];
    private final ButtonGroup group = new ButtonGroup();
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");

    public JCDateChooser() {
        setLayout(new BorderLayout());
        JButton btnPrevious = new JButton("<");
        JButton btnNext = new JButton(">");
        btnPrevious.addActionListener(e -> showMonth(-1));
        btnNext.addActionListener(e -> showMonth(1));
        JPanel pnlNorth = new JPanel(new BorderLayout());
        pnlNorth.add(btnPrevious, BorderLayout.WEST);
        pnlNorth.add(lblMonth, BorderLayout.CENTER);
        pnlNorth.add(btnNext, BorderLayout.EAST);

        JPanel pnlDays = new JPanel(new GridLayout(7, 7));
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            pnlDays.add(new JLabel(weekdays[d], SwingConstants.CENTER));
        }
        for (int i = 0; i < dayButtons.length; i++) {
            JToggleButton button = new JToggleButton();
            button.setMargin(new Insets(1, 1, 1, 1));
            button.addActionListener(e -> choose(Integer.parseInt(button.getText())));
            group.add(button);
            dayButtons[i] = button;
            pnlDays.add(button);
        }
        add(pnlNorth, BorderLayout.NORTH);
        add(pnlDays, BorderLayout.CENTER);
        refresh();
    }

    /** The days these name are shown in red. */
    public void setSpecialDates(JCCalendar specialDates) {
        this.specialDates = specialDates;
        refresh();
    }

    /** Only one kind of chooser is drawn here, the month grid with previous/next buttons that type 3 asks for. */
    public void setChooserType(int type) {
    }

    /** A copy of the chosen day, a Calendar: today until a day is clicked. */
    public Object getValue() {
        return value.clone();
    }

    private void showMonth(int step) {
        shown.add(Calendar.MONTH, step);
        refresh();
    }

    private void choose(int dayOfMonth) {
        value.set(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), dayOfMonth);
        refresh();
    }

    private void refresh() {
        Calendar day = (Calendar)shown.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        lblMonth.setText(monthFormat.format(day.getTime()));
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        group.clearSelection();
        for (int i = 0; i < dayButtons.length; i++) {
            JToggleButton button = dayButtons[i];
            int d = i - lead + 1;
            button.setVisible(d >= 1 && d <= days);
            if (!button.isVisible()) {
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, d);
            button.setText(String.valueOf(d));
            button.setForeground(specialDates.isSpecial(day) ? Color.red : UIManager.getColor("ToggleButton.foreground"));
            button.setSelected(day.get(Calendar.YEAR) == value.get(Calendar.YEAR)
                    && day.get(Calendar.MONTH) == value.get(Calendar.MONTH)
                    && d == value.get(Calendar.DAY_OF_MONTH));
        }
    }
}
