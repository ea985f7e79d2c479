package com.renrinor.client.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.DoubleConsumer;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Numeric text field: accepts only number characters while typing, validates the
 * final value on blur, and reverts when it cannot be parsed.
 */
@Environment(EnvType.CLIENT)
public class NumberInput extends TextInput {

    private final double min;
    private final double max;
    private final int decimals;
    private final DoubleConsumer onValue;
    private double value;
    private boolean edited;

    /** @param decimals 0 for integers. @param min may be negative. @param max inclusive bound. */
    public NumberInput(Ui ui, double value, double min, double max, int decimals, DoubleConsumer onValue) {
        super(ui, "");
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.onValue = onValue;
        // Non-finite or out-of-range start values are clamped before they are first shown.
        this.value = clamp(value);
        this.font = Theme.MONO;
        this.maxLength = 12;
        // Example: min -5 and decimals 2 give "-?\d*([.,]\d{0,2})?". That accepts "-", "1," and
        // "3.14", but rejects "3.141". A minus sign is allowed only when min is negative.
        Pattern patternNum = Pattern.compile((min < 0.0 ? "-?" : "") + "\\d*"
            + (decimals > 0 ? "([.,]\\d{0," + decimals + "})?" : ""));
        this.filter = candidate -> patternNum.matcher(candidate).matches();
        this.text = format(this.value);
    }

    private double clamp(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            // NaN and infinities fall back to 0, clamped into [min, max].
            return Math.min(max, Math.max(min, 0));
        }
        return Math.min(max, Math.max(min, number));
    }

    private String format(double number) {
        // HALF_UP with one decimal turns 2.25 into "2.3". stripTrailingZeros turns 2.50 into
        // "2.5".
        BigDecimal decimal = BigDecimal.valueOf(number).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any zero, including -0.0 or -0.004 at two decimals, shows as "0".
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }

    private Double parse() {
        try {
            // A comma is read as the decimal point. Partial input such as "", "-" or "." throws
            // and yields null.
            return Double.parseDouble(text.replace(',', '.'));
        } catch (NumberFormatException error) {
            return null;
        }
    }

    /** Resets the displayed value. */
    public void setValue(double number) {
        this.value = clamp(number);
        this.invalid = false;
        // Clearing edited keeps the next blur from committing this programmatic value back.
        this.edited = false;
        setText(format(value));
    }

    @Override
    protected void changed() {
        edited = true;
        Double parsed = parse();
        // An out-of-range value is only flagged while typing. It is clamped and committed on blur.
        invalid = parsed == null || parsed < min || parsed > max;
        // The callback fires only when the number actually changes, not on every keystroke.
        if (!invalid && parsed != value) {
            this.value = parsed;
            onValue.accept(value);
        }
    }

    @Override
    public void blur() {
        // Only commit if this field was actually edited, so an untouched
        // out-of-range value is not clamped and written back.
        Double parsed = edited ? parse() : null;
        // The flag is reset before the callback runs, so each edit commits at most once.
        edited = false;
        if (parsed != null) {
            double clamped = clamp(parsed);
            if (clamped != value) {
                this.value = clamped;
                onValue.accept(value);
            }
        }
        invalid = false;
        text = format(value);
        super.blur();
    }

}
