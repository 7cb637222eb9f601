/*
 * Opens the locale chooser over the panel's dialog, offering the result's supported locales. A
 * pick that differs from the current default is stored in the result, shown in the label, and
 * pushed to the GUI's i18n menu.
 */
package de.syvivel.radi.i18n;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener of a SelectLocalesPanel that lets the user pick a new default locale
 */
final class DefaultLocaleListener implements ActionListener {
	final DefinePFsDialog.SelectLocalesPanel panel;
	
	DefaultLocaleListener(DefinePFsDialog.SelectLocalesPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		LocaleProxy proxy = SelectDefaultLocaleDialog.showDialog(panel.dialog, panel.dialog.result.getSupportedLocales());
		
		// Null means the chooser was cancelled or closed.
		if(proxy == null) return;
		
		if(panel.dialog.result.getDefaultLocale().equals(proxy) == false) {
			panel.dialog.result.setDefaultLocale(proxy);
			panel.dialog.defaultLocaleLabel.setText(proxy.toString());
			panel.dialog.gui.updateI18nMenu(panel.dialog.result);
		}
	}
}
