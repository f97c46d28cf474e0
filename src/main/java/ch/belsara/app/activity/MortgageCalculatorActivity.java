/*
 * Computes a monthly mortgage payment whenever a loan term is chosen. onCreate binds the
 * principal, interest rate and down payment fields and registers a RadioGroup listener that maps
 * the checked button to a term in years. If principal and rate are filled, the listener applies
 * the formula in the class comment and writes the rounded result into the result text.
 * onClearClicked empties the inputs and unchecks the term.
 */
package ch.belsara.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.belsara.framework.BFActivity;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import java.text.DecimalFormat;

/**
 * Calculate months installment for a property
 * Formula:
 * months = <number of instalment> * 12
 * PVIF = <rate of intrest> / 1200
 * PVIF Present Value Interest Factor
 * PMT Payment Amount
 * PV Principal Amount
 * PMT = (PV - downPayment) * ((((1 + PVIF)^months) * PVIF ) / (((1 + PVIF)^months) - 1)), rounded to a whole number
 */

public class MortgageCalculatorActivity extends BFActivity
{
	private EditText mPrincipalField, mRateOfIntrestfield, mDownPaymentField;
	private RadioGroup mNumberOfPaymentGroup;
	private TextView mMonthlyPayment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mortgage_calculator);
		
		mPrincipalField = (EditText)findViewById(R.id.total_amount_text);
		mRateOfIntrestfield = (EditText) findViewById(R.id.anual_interst_text);
		mDownPaymentField = (EditText) findViewById(R.id.down_payment_text);
		mNumberOfPaymentGroup = (RadioGroup) findViewById(R.id.number_of_installments);
		mMonthlyPayment = (TextView) findViewById(R.id.mounthly_payment_result);
		
		mNumberOfPaymentGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					// Term in years, kept across calls; an id outside the eight cases, such as -1
					// when the group is cleared, leaves the previous value in place.
					int numberOfPayment;
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						switch(checkedId)
						{
							case R.id.instalment_five:
								numberOfPayment = 5;
								break;
							case R.id.instalment_ten:
								numberOfPayment = 10;
								break;
							case R.id.instalment_fifteen:
								numberOfPayment = 15;
								break;
							case R.id.instalment_twenty:
								numberOfPayment = 20;
								break;
							case R.id.instalment_twentyfive:
								numberOfPayment = 25;
								break;
							case R.id.instalment_thirty:
								numberOfPayment = 30;
								break;
							case R.id.instalment_thirtyfive:
								numberOfPayment = 35;
								break;
							case R.id.instalment_fourty:
								numberOfPayment = 40;
								break;
						}
						
						// Principal and rate are required. The result is recalculated only when
						// the term selection changes, not when these fields are edited.
						if(BFUtils.getStringFromEditable(mPrincipalField) != null && 
								BFUtils.getStringFromEditable(mRateOfIntrestfield) != null)
						{

							// Inputs are parsed as float and then widened to double.
							double pv = Float.parseFloat(BFUtils.getStringFromEditable(mPrincipalField));
							// an empty down payment counts as zero
							String downPaymentText = BFUtils.getStringFromEditable(mDownPaymentField);
							double downPayment = downPaymentText != null ? Float.parseFloat(downPaymentText) : 0;
							double pvif = Float.parseFloat(BFUtils.getStringFromEditable(mRateOfIntrestfield))/1200.0f;		
							// Example: principal 100000, down payment 20000 and rate 6 give pvif
							// 0.005 and 60 months. (1.005)^60 is about 1.3489, so pmt = 80000 *
							// 0.006744 / 0.3489, which is about 1546.6.
							double pmt = (pv-downPayment) * ((pvif * Math.pow((1 + pvif), numberOfPayment*12)) / ((Math.pow((1+pvif),numberOfPayment*12))-1));
							if(mMonthlyPayment != null)
							{
								// DecimalFormat "##" prints no decimals, so 1546.6 shows as 1547.
								mMonthlyPayment.setText(getResources().getString(R.string.calculator_monthly_payment) + " " + new DecimalFormat("##").format(pmt));
							}
						}
						
					}
					
				});
	}
	
	public void onClearClicked(View v)
	{
		if(mPrincipalField != null)
		{
			mPrincipalField.setText("");
		}
		if(mRateOfIntrestfield != null)
		{
			mRateOfIntrestfield.setText("");
		}
		if(mDownPaymentField != null)
		{
			mDownPaymentField.setText("");
		}
		if(mMonthlyPayment != null)
		{
			// Keeps the label and drops the last figure.
			mMonthlyPayment.setText(getResources().getString(R.string.calculator_monthly_payment) + " ");
		}
		if(mNumberOfPaymentGroup != null)
		{
			mNumberOfPaymentGroup.clearCheck();
		}
	}

}
