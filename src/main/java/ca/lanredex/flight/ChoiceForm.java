package ca.lanredex.flight;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/**
 * The choice form that the start entry shows: item 0 picks whether the time layer is shown, and
 * OK goes to the app's commandAction.
 */
public final class ChoiceForm extends Form {
    public ChoiceForm(J2MEApp app) {
        super(app.formTitle);
        append(new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE, new String[]{"On", "Off"}, null));
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(app);
        // a.e puts up a.f, so this form must exist before the start entry runs.
        unnamed.a.f = this;
    }
}
