/*
 * Keeps MainActivity settings in step with option_java text fields. Each instance is bound by its
 * mode to one field, and after every edit it reads that field again by id rather than using the
 * Editable it is given, then writes the result to a static. Numeric fields substitute a default
 * for empty text and keep the old setting when parsing fails. Text fields copy the string as
 * typed. The other two callbacks do nothing, so all the work happens in afterTextChanged.
 */
package app.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

/**
 * TextWatcher for the option_java fields in modes 0 to 15. On every edit each of these modes
 * copies one field into a MainActivity static. Any other mode does nothing.
 */
public final class OptionTextWatcher implements TextWatcher {
    /**
     * Cast to option_java in every mode from 0 to 15, so any other type throws ClassCastException
     * on the first edit.
     */
    public final KeyEvent.Callback target;

    /**
     * Selects the field and the setting. Values outside 0 to 15 make every callback return at
     * once.
     */
    public final int mode;

    public OptionTextWatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void hookA(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookB(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookC(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookD(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookE(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookEditable(Editable paramEditable) {}

    private final void hookF(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookG(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookH(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerB(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerC(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerD(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerE(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerF(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerG(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerH(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerI(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerJ(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerK(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerL(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerM(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerN(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerO(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerP(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerQ(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerR(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerS(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerT(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerU(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerV(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerW(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerX(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerY(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    private final void hookLowerZ(int paramInt1, int paramInt2, int paramInt3, CharSequence param1CharSequence) {}

    /**
     * Empty text is replaced by a default before parsing. Text that does not parse as the target
     * type, such as "-" or "." typed on the way to a number, leaves the setting as it was.
     */
    public final void afterTextChanged(Editable editable) {
        String jiangestr;
        EditText editText1;
        String pstr;
        String fheight;
        boolean hasText = false;


        String fcutspeed_s ;
        String fcutspeed_zc;
        EditText fspecing;
        String kjiange;
        String cspeed_s ;
        String kspeed_s ;
        String fcutpower_s;
        String fkxpower_s  ;
        String fdkpower_s  ;

        String poi;
        String widths;

         EditText name;
         EditText ip;
         EditText base;
         EditText user;
         EditText mima;

         String dpi;

        switch (mode) {
            case 0:
                fspecing = (EditText) ((option_java)this.target).findViewById(R.id.Fjiange);
                kjiange = fspecing.getText().toString();
                jiangestr = kjiange;
                if (kjiange.isEmpty()) {
                    // Only this field falls back to 1; every other numeric field falls back to 0.
                    jiangestr = "1";
                }
                // The fallback makes jiangestr non-empty, so hasText is always true here. The same
                // holds in the later cases.
                hasText = jiangestr.isEmpty() ^ true;
                if (hasText) {
                    // Integer parsing: a decimal such as "1.5" does not parse.
                    try {
                        // Integer.valueOf does not trim, so " 12" fails just as "1.5" does, and
                        // both keep the old interval.
                        MainActivity.interval = Integer.valueOf(jiangestr).intValue();
                    } catch (NumberFormatException e) {
                    }
                }
                // Raised on every edit of this field, whether or not the text parsed. Among these
                // modes, only mode 0 sets this flag.
                option_java.showErrorNotice = true;
                return;
            case 1:
                 editText1 = (EditText) ((option_java)this.target).findViewById(R.id.Fheight);

                fheight = editText1.getText().toString();
                pstr = fheight;
                if (fheight.isEmpty()) {
                    pstr = "0";
                }
                hasText = (pstr.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Double.valueOf trims surrounding spaces and also accepts forms such as
                        // "1e3", which stores 1000.0, and "NaN".
                        MainActivity.workHeight = Double.valueOf(pstr);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 2:
                name = (EditText) ((option_java)this.target).findViewById(R.id.fsname);

                return;
            case 3:
                 ip = (EditText) ((option_java)this.target).findViewById(R.id.fsip);
                // Copied as typed, with no trimming or check, so clearing the field stores an
                // empty host.
                MainActivity.serverHost = ip.getText().toString();
                return;
            case 4:
                 base = (EditText) ((option_java)this.target).findViewById(R.id.fsbase);
                // Copied the same way as the host, empty text included.
                MainActivity.serverBase = base.getText().toString();
                return;
            case 5:
                user = (EditText) ((option_java)this.target).findViewById(R.id.fsuser);

                return;
            case 6:
                 mima = (EditText) ((option_java)this.target).findViewById(R.id.fsmima);
                // Stored as plain text as typed; an empty field stores an empty string.
                MainActivity.password = mima.getText().toString();
                return;
            case 7:
                 fcutspeed_s = ((EditText) ((option_java)this.target).findViewById(R.id.Fcutspeed)).getText().toString();
                 fcutspeed_zc = fcutspeed_s;
                if (fcutspeed_s.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    // Long parsing: decimal input does not parse.
                    try {
                        // Long parsing, so an empty field stores 0, while "1.5" or " 5" keeps the
                        // old speed.
                        MainActivity.cutSpeed = Long.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 8:
                 dpi = ((EditText) ((option_java)this.target).findViewById(R.id.fdpi)).getText().toString();
                fcutspeed_zc = dpi;
                if (dpi.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = fcutspeed_zc.isEmpty() ^ true;
                if (hasText) {
                    try {
                        // A number past the int range, such as "3000000000", throws and keeps the
                        // old dpi.
                        MainActivity.dpi = Integer.valueOf(fcutspeed_zc);
                        // Set only after a successful parse, unlike the mode 0 flag, so unparsable
                        // text raises no notice.
                        option_java.showSavedNotice = true;
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 9:
                 cspeed_s = ((EditText) ((option_java)this.target).findViewById(R.id.Fkxspeed)).getText().toString();
                 fcutspeed_zc = cspeed_s;
                if (cspeed_s.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = fcutspeed_zc.isEmpty() ^ true;
                if (hasText) {
                    try {
                        // Same Long rules as the cut speed: empty gives 0, and decimal or spaced
                        // text is ignored.
                        MainActivity.kxSpeed = Long.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 10:
                 kspeed_s = ((EditText) ((option_java)this.target).findViewById(R.id.fdkspeed)).getText().toString();
                 fcutspeed_zc = kspeed_s;
                if (kspeed_s.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Same Long rules again; for example, "20" stores 20.
                        MainActivity.dkSpeed = Long.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 11:
                 fcutpower_s = ((EditText) ((option_java)this.target).findViewById(R.id.Fcutpower)).getText().toString();
                 fcutspeed_zc = fcutpower_s;
                if (fcutpower_s.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Double parsing, so "12.5" stores 12.5 and empty text stores 0.0.
                        MainActivity.cutPower = Double.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 12:
                 fkxpower_s = ((EditText) ((option_java)this.target).findViewById(R.id.fdkpower)).getText().toString();
                 fcutspeed_zc = fkxpower_s;
                if (fkxpower_s.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Reads fdkpower, the field that the material presets in
                        // OptionSpinnerListener write.
                        MainActivity.dkPower = Double.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 13:
                 fdkpower_s = ((EditText) ((option_java)this.target).findViewById(R.id.FHzuo)).getText().toString();
                 fcutspeed_zc = fdkpower_s;
                if (fdkpower_s.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Fed by FHzuo, the field that OptionDialogListener fills with half the
                        // work width; for example, width 300 shows "150.0", which parses back to
                        // 150.0 here.
                        MainActivity.posX = Double.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 14:
                 poi = ((EditText) ((option_java)this.target).findViewById(R.id.FSzuo)).getText().toString();
                 fcutspeed_zc = poi;
                if (poi.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Fed by FSzuo, the field that OptionDialogListener fills with half the
                        // work height.
                        MainActivity.posY = Double.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            case 15:
                 widths = ((EditText) ((option_java)this.target).findViewById(R.id.Fwidth)).getText().toString();
                fcutspeed_zc = widths;
                if (widths.isEmpty()) {
                    fcutspeed_zc = "0";
                }
                hasText = (fcutspeed_zc.isEmpty() ^ true);
                if (hasText) {
                    try {
                        // Sets the width that OptionDialogListener halves when it recenters posX.
                        MainActivity.workWidth = Double.valueOf(fcutspeed_zc);
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            default:
                return;
        }
    }


    /**
     * Nothing is read before a change; the new text is read only after it.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every case breaks without acting, so this callback has no effect in any mode.
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                break;
            default:
                break;
        }
    }

}
