/*
 * Builds an editable meter-reading entry list in which each row binds one Reading. Text watchers
 * write what the user types back into that same Reading object, so the caller's list ends up
 * holding the entered values. The isRecordingLoad flag, read when a holder is built, picks one of
 * two modes. Load mode takes only a current reading. Reading mode adds a meter status, picked from
 * a dialog, which decides which input sections show. Each number is entered as an integer field
 * and a decimal field; the watchers join the two at the point, and binding splits a value the same
 * way. Setting field text during binding or a status change fires those watchers, so the order of
 * setText calls decides which values end up stored.
 */
package com.alroro.feeder.mAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.alroro.feeder.R;
import com.alroro.feeder.mModel.Reading;

import java.math.BigDecimal;
import java.util.List;

public class FeederReadingAdapter extends RecyclerView.Adapter<FeederReadingAdapter.MyViewHolder> {
    private List<Reading> dataSet;
    Context context;

    /**
     * Read only in the holder constructor, so set it before rows are first created; holders
     * already built keep the mode they were made with.
     */
    public boolean isRecordingLoad;
    /**
     * Status names from the meterStatus array. Reading stores the status as a 1-based index into
     * this array, so status 1 names element 0, and 0 means no status has been chosen.
     */
    final String[] meterStatusValues;


    public FeederReadingAdapter(Context context, List<Reading> data) {
        this.context = context;
        dataSet = data;
        meterStatusValues = context.getResources().getStringArray(R.array.meterStatus);
    }

    /**
     * Swaps the list that the watchers and the status click handler also read from, then rebinds
     * every row; from then on, edits are written into the new list.
     */
    public void refreshDataset(List<Reading> data) {
        this.dataSet = data;
        notifyDataSetChanged();
    }

    @Override
    public FeederReadingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.feeder_reading_input, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeederReadingAdapter.MyViewHolder holder, int position) {
        Reading reading = dataSet.get(position);

        // Load mode has a single current reading. A value of zero or less shows as empty fields
        // rather than "0.0".
        if (isRecordingLoad) {
            // In load mode only the current reading is labelled, in amperes; status, consumption,
            // MF and opening reading stay hidden from holder creation.
            holder.lblFeeder.setText(reading.getFeederName() + " Load (in A)");
            showSplit(holder.txtReading, holder.txtReadingDec, reading.getCurrentReading());

        } else {
            holder.lblOpenFeeder.setText(reading.getFeederName() + " Opening Reading (in KWH)");
            holder.lblFeeder.setText(reading.getFeederName() + " Reading (in KWH)");
            holder.meterStatusContainer.setHint(reading.getFeederName() + " Meter Status");
            // Shown for status 5 only, but bound on every row, so that a reused holder never shows
            // another row's opening reading.
            showSplit(holder.txtOpeningReading, holder.txtOpeningReadingDec, reading.getOpeningReading());

            // Status n shows meterStatusValues[n - 1], e.g. status 3 shows the third name.
            if (reading.getMeterStatus() > 0) {
                holder.txtMeterStatus.setText(meterStatusValues[reading.getMeterStatus() - 1]);
            } else {
                holder.txtMeterStatus.setText("");
            }

            if (reading.getMeterStatus() > 0) {
                // These three statuses take a meter reading; any other positive status takes a
                // consumption value instead.
                if (reading.getMeterStatus() == Reading.METER_OK || reading.getMeterStatus() == Reading.ROUND_COMPLETE || reading.getMeterStatus() == Reading.METER_CHANGE) {
                    // Clearing both consumption fields fires consumptionWatcher, which cannot
                    // parse "." and stores 0.0, so a row showing a reading status drops any old
                    // consumption.
                    holder.txtConsumption.setText("");
                    holder.txtConsumptionDec.setText("");

                    if (reading.getCurrentReading() > 0.0) {
                        // Same split as showSplit, e.g. 1500.25 gives "1500" and "25", and 1500.0
                        // gives "1500" and "0". Setting the integer field first briefly stores it
                        // with the old decimal; the second setText then stores the full value.
                        String readingStr = BigDecimal.valueOf(reading.getCurrentReading()).toPlainString();

                        if (readingStr != null && readingStr.contains(".")) {
                            int i = readingStr.indexOf(".");
                            String readingInt = readingStr.substring(0, i);

                            String readingDec = "";
                            if (readingStr.length() > (i + 1)) {
                                readingDec = readingStr.substring(i + 1);
                            }

                            holder.txtReading.setText(readingInt);
                            holder.txtReadingDec.setText(readingDec);
                        } else {

                            holder.txtReading.setText(readingStr);
                            holder.txtReadingDec.setText("");
                        }

                    } else {
                        holder.txtReading.setText("");
                        holder.txtReadingDec.setText("");
                    }
                    // The reading section shows and consumption hides; the opening reading and MF
                    // show only for a meter change.
                    holder.ltReading.setVisibility(View.VISIBLE);
                    holder.ltConsumption.setVisibility(View.GONE);

                    if (reading.getMeterStatus() == Reading.METER_CHANGE) {
                        holder.ltOpeningReading.setVisibility(View.VISIBLE);
                        holder.ltMF.setVisibility(View.VISIBLE);

                        // MF uses the same split, e.g. 2.5 gives "2" and "5"; zero or less leaves
                        // both fields empty, and mfWatcher then stores 0.0.
                        if (reading.getMf() > 0.0) {
                            String mf = BigDecimal.valueOf(reading.getMf()).toPlainString();

                            if (mf != null && mf.contains(".")) {
                                int i = mf.indexOf(".");
                                String mfInt = mf.substring(0, i);

                                String mfDec = "";
                                if (mf.length() > (i + 1)) {
                                    mfDec = mf.substring(i + 1);
                                }
                                holder.txtMF.setText(mfInt);
                                holder.txtMFDec.setText(mfDec);
                            } else {
                                holder.txtMF.setText(mf);
                                holder.txtMFDec.setText("");
                            }
                        } else {
                            holder.txtMF.setText("");
                            holder.txtMFDec.setText("");
                        }

                    } else {
                        holder.ltOpeningReading.setVisibility(View.GONE);
                        holder.ltMF.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing these fires their watchers, which store 0.0 as currentReading and
                    // mf.
                    holder.txtReading.setText("");
                    holder.txtReadingDec.setText("");
                    holder.txtMF.setText("");
                    holder.txtMFDec.setText("");
                    // Consumption is bound last, after reading and MF are cleared, so the model
                    // ends with currentReading and mf at 0.0 and its consumption matching the
                    // fields, e.g. 42.5 as "42" and "5".
                    if (reading.getConsumption() > 0.0) {
                        String readingStr = BigDecimal.valueOf(reading.getConsumption()).toPlainString();

                        if (readingStr != null && readingStr.contains(".")) {
                            int i = readingStr.indexOf(".");
                            String readingInt = readingStr.substring(0, i);

                            String readingDec = "";
                            if (readingStr.length() > (i + 1)) {
                                readingDec = readingStr.substring(i + 1);
                            }

                            holder.txtConsumption.setText(readingInt);
                            holder.txtConsumptionDec.setText(readingDec);
                        } else {

                            holder.txtConsumption.setText(readingStr);
                            holder.txtConsumptionDec.setText("");
                        }

                    } else {
                        holder.txtConsumption.setText("");
                        holder.txtConsumptionDec.setText("");
                    }
                    holder.ltReading.setVisibility(View.GONE);
                    holder.ltConsumption.setVisibility(View.VISIBLE);

                    holder.ltOpeningReading.setVisibility(View.GONE);
                    holder.ltMF.setVisibility(View.GONE);
                }
            } else {
                // With no status yet, every input section hides until one is picked; the stored
                // values are left as they are.
                holder.ltReading.setVisibility(View.GONE);
                holder.ltConsumption.setVisibility(View.GONE);
                holder.ltMF.setVisibility(View.GONE);
                holder.ltOpeningReading.setVisibility(View.GONE);
            }
        }

        // Set outside both mode branches, so every row in either mode carries its own feeder name.
        holder.lblConsumption.setText(reading.getFeederName() + " Consumption (in KWH)");

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Shows a value split at the point across its integer and decimal fields, the way the watchers
     * join them back, e.g. 1234.5 as "1234" and "5". Zero or less leaves both fields empty.
     */
    private static void showSplit(EditText intField, EditText decField, double value) {
        // A positive value whose text has no point fills only the integer field, e.g. 1.0E7
        // becomes "10000000" and an empty decimal field.
        String str = value > 0.0 ? BigDecimal.valueOf(value).toPlainString() : "";
        int i = str.indexOf(".");
        intField.setText(i < 0 ? str : str.substring(0, i));
        decField.setText(i < 0 ? "" : str.substring(i + 1));
    }

    /**
     * Opens a picker of the status names. Choosing one stores which + 1 in the Reading, clears
     * every entry field except the opening reading, shows the sections for that status and focuses
     * the first field to fill.
     */
    private void showMeterStatus(final Reading curReading, final MyViewHolder holder) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Meter Status");
        builder.setItems(meterStatusValues, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String status = meterStatusValues[which];
                curReading.setMeterStatus(which + 1);
                holder.txtMeterStatus.setText(status);
                // Each cleared pair fires its watcher, so consumption, currentReading and mf are
                // all stored as 0.0; the opening reading keeps its value.
                holder.txtConsumption.setText("");
                holder.txtConsumptionDec.setText("");

                holder.txtReading.setText("");
                holder.txtReadingDec.setText("");

                holder.txtMF.setText("");
                holder.txtMFDec.setText("");


                // Visibility here mirrors onBindViewHolder for the same status, so a later rebind
                // draws the row the same way.
                if (curReading.getMeterStatus() == Reading.METER_OK || curReading.getMeterStatus() == Reading.ROUND_COMPLETE) {
                    holder.ltReading.setVisibility(View.VISIBLE);
                    holder.ltOpeningReading.setVisibility(View.GONE);
                    holder.ltConsumption.setVisibility(View.GONE);
                    holder.ltMF.setVisibility(View.GONE);
                    holder.txtReading.requestFocus();
                } else if (curReading.getMeterStatus() == Reading.METER_CHANGE) {
                    holder.ltOpeningReading.setVisibility(View.VISIBLE);
                    holder.ltReading.setVisibility(View.VISIBLE);
                    holder.ltConsumption.setVisibility(View.GONE);
                    holder.ltMF.setVisibility(View.VISIBLE);

                    holder.txtOpeningReading.requestFocus();
                } else {
                    holder.ltOpeningReading.setVisibility(View.GONE);
                    holder.ltReading.setVisibility(View.GONE);
                    holder.ltConsumption.setVisibility(View.VISIBLE);
                    holder.ltMF.setVisibility(View.GONE);

                    holder.txtConsumption.requestFocus();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Meter Reading Detail Holder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblFeeder;
        TextView lblConsumption;
        TextView lblMF;
        TextView lblOpenFeeder;

        EditText txtOpeningReading;
        EditText txtOpeningReadingDec;
        EditText txtReading;
        EditText txtReadingDec;
        EditText txtConsumption;
        EditText txtConsumptionDec;
        EditText txtMeterStatus;
        EditText txtMF;
        EditText txtMFDec;

        TextInputLayout meterStatusContainer;

        View ltReading;
        View ltConsumption;
        View ltMF;
        View ltOpeningReading;

        /**
         * Looks up every view once. The watchers and click listener attached here stay with the
         * holder across rebinds and find their Reading from the holder's current adapter position
         * each time they run.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            lblFeeder = (TextView) itemView.findViewById(R.id.lblFeeder);
            ltReading = itemView.findViewById(R.id.ltReading);
            ltConsumption = itemView.findViewById(R.id.ltConsumption);
            ltMF = itemView.findViewById(R.id.ltMF);
            ltOpeningReading = itemView.findViewById(R.id.ltOpeningReading);

            meterStatusContainer = (TextInputLayout) itemView.findViewById(R.id.meterStatusContainer);

            lblConsumption = (TextView) itemView.findViewById(R.id.lblConsumption);
            lblMF = (TextView) itemView.findViewById(R.id.lblMF);
            lblOpenFeeder = (TextView) itemView.findViewById(R.id.lblOpenFeeder);

            txtOpeningReading = (EditText) itemView.findViewById(R.id.txtOpeningReading);
            txtOpeningReadingDec = (EditText) itemView.findViewById(R.id.txtOpeningReadingDec);

            txtReading = (EditText) itemView.findViewById(R.id.txtReading);
            txtReadingDec = (EditText) itemView.findViewById(R.id.txtReadingDec);

            txtConsumption = (EditText) itemView.findViewById(R.id.txtConsumption);
            txtConsumptionDec = (EditText) itemView.findViewById(R.id.txtConsumptionDec);
            txtMeterStatus = (EditText) itemView.findViewById(R.id.txtMeterStatus);
            txtMF = (EditText) itemView.findViewById(R.id.txtMF);
            txtMFDec = (EditText) itemView.findViewById(R.id.txtMFDec);

            // MF and opening reading start hidden in both modes; only a meter-change status shows
            // them.
            ltMF.setVisibility(View.GONE);
            ltOpeningReading.setVisibility(View.GONE);

            // Each label takes its input field's typeface so the two match.
            lblFeeder.setTypeface(txtReading.getTypeface());
            lblConsumption.setTypeface(txtConsumption.getTypeface());
            lblMF.setTypeface(txtMF.getTypeface());

            // The mode is fixed here. In load mode no status picker exists and only the reading
            // section can show. Otherwise the reading and consumption sections wait for a status,
            // and tapping the status field opens the picker.
            if (isRecordingLoad) {
                meterStatusContainer.setVisibility(View.GONE);
                ltConsumption.setVisibility(View.GONE);
            } else {
                ltReading.setVisibility(View.GONE);
                ltConsumption.setVisibility(View.GONE);

                txtMeterStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current position picks the Reading, so the click acts on
                        // whatever row the holder shows now.
                        final int position = getAdapterPosition();
                        final Reading curReading = dataSet.get(position);
                        showMeterStatus(curReading, MyViewHolder.this);
                    }
                });
            }

            // Both fields of a pair share one watcher, so editing either half recomputes the whole
            // value.
            txtOpeningReading.addTextChangedListener(openingReadingWatcher);
            txtOpeningReadingDec.addTextChangedListener(openingReadingWatcher);

            txtReading.addTextChangedListener(readingWatcher);
            txtReadingDec.addTextChangedListener(readingWatcher);

            txtConsumption.addTextChangedListener(consumptionWatcher);
            txtConsumptionDec.addTextChangedListener(consumptionWatcher);

            txtMF.addTextChangedListener(mfWatcher);
            txtMFDec.addTextChangedListener(mfWatcher);
        }

        TextWatcher readingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final int position = getAdapterPosition();
                final Reading curReading = dataSet.get(position);
                try {
                    // Joins the halves at a point: "12" and "5" give 12.5, "12" and "" give 12.0,
                    // "" and "5" give 0.5, and two empty fields give ".", which throws.
                    double reading = Double.valueOf(txtReading.getText().toString().trim() + "." + txtReadingDec.getText().toString().trim());
                    curReading.setCurrentReading(reading);
                } catch (NumberFormatException nfe) {
                    Log.e("FEEDER", nfe.getMessage());
                    curReading.setCurrentReading(0.0);
                }
            }
        };

        TextWatcher openingReadingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final int position = getAdapterPosition();
                final Reading curReading = dataSet.get(position);
                try {
                    // Same join as readingWatcher, stored as the opening reading; empty or
                    // unparseable fields store 0.0.
                    double reading = Double.valueOf(txtOpeningReading.getText().toString().trim() + "." + txtOpeningReadingDec.getText().toString().trim());
                    curReading.setOpeningReading(reading);
                } catch (NumberFormatException nfe) {
                    Log.e("FEEDER", nfe.getMessage());
                    curReading.setOpeningReading(0.0);
                }
            }
        };

        TextWatcher mfWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                final int position = getAdapterPosition();
                final Reading curReading = dataSet.get(position);
                try {
                    // Same join, stored as mf; empty or unparseable fields store 0.0.
                    double mf = Double.valueOf(txtMF.getText().toString().trim() + "." + txtMFDec.getText().toString().trim());
                    curReading.setMf(mf);
                } catch (NumberFormatException nfe) {
                    Log.e("FEEDER", nfe.getMessage());
                    curReading.setMf(0.0);
                }
            }
        };

        TextWatcher consumptionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final int position = getAdapterPosition();
                final Reading curReading = dataSet.get(position);
                try {
                    // Same join, stored as consumption; empty or unparseable fields store 0.0.
                    double consumption = Double.valueOf(txtConsumption.getText().toString().trim() + "." + txtConsumptionDec.getText().toString().trim());
                    curReading.setConsumption(consumption);
                } catch (NumberFormatException nfe) {
                    Log.e("FEEDER", nfe.getMessage());
                    curReading.setConsumption(0.0);
                }
            }
        };
    }

    /**
     * Accepts an edit only if the whole resulting text matches: no leading zero, at most 8 digits
     * before the point and at most 2 after it, with empty text allowed.
     */
    InputFilter filter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 8;
        final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would read after the edit, so the check sees the full result
            // rather than only the typed characters.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // For example, "123.45" passes, "123.456" fails on its third decimal, "0.5" fails on
            // the leading zero while ".5" passes, and "123456789" fails with nine integer digits.
            if (!builder.toString().matches(
                    "(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?"
            )) {

                // A rejected deletion returns the removed text, which keeps it: deleting the "1"
                // of "10" would leave "0", so the "1" stays.
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);

                // A rejected insertion is dropped by returning empty text.
                return "";
            }

            // Null tells the framework to accept the edit as typed.
            return null;

        }
    };
}
