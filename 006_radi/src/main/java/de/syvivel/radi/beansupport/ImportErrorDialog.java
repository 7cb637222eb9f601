/*
 * Reports errors from a Bean import in a modal dialog and tells the caller whether to try again.
 * showDialog constructs the dialog, whose constructor calls setupUI. setupUI builds a summary
 * line, a foldable list of error texts, an optional hint panel for NoClassDefFoundErrors, the
 * manifest text and the buttons, then calls setVisible(true), which blocks until a button or the
 * close box hides the dialog. Only the Retry button, added only when hasNoClassDefFoundError is
 * set, makes result true. The hint panel calls back into the dialog to open the libraries dialog
 * before the user retries.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RadiFolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class ImportErrorDialog extends JDialog {
  /**
   * False unless Retry is pressed; Cancel, Continue and closing the window all leave it false.
   */
  private boolean result;
  private StackTracer stackTracer;
  
  private ImportErrorDialog(Vector exceptions, int loadedCCs, String mInfo,
      boolean hasNoClassDefFoundError) {
    // Owned by the application's frame GUI.theGUI rather than by a frame passed in by the caller.
    super(GUI.theGUI, "Error importing Beans", true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    
    GUI.hb.enableHelpKey(getRootPane(),"cc1",GUI.hs);
    setupUI(exceptions, loadedCCs, mInfo, hasNoClassDefFoundError);
  }
  
  /**
   * Returns true if the user chose Retry; in this case the
   * caller should try immediately to import Beans again
   */
  public static boolean showDialog(Vector exceptions, int loadedCCs,
      String mInfo, boolean hasNoClassDefFoundError) {
    
    ImportErrorDialog d = new ImportErrorDialog(exceptions, loadedCCs, mInfo,
        hasNoClassDefFoundError);
    // The dialog is already hidden here; dispose releases its window resources, and result stays
    // readable.
    d.dispose();
    return d.result;
  }
  
  /**
   * Called from the Libraries button in UserInfo; this dialog is passed on to
   * LibrariesDialog.showDialog.
   */
  final void defineLibraries() {
    LibrariesDialog.showDialog(this);
  }
  
  private void setupUI(Vector exceptions, int loadedCCs, String mInfo,
      boolean hasNoClassDefFoundError) {
    int[] columnWidths = new int[] {8, 0, 8};
    int[] rowHeights = new int[] {8, 0, 4, 0, 4, 0, 4, 0, 18, 0, 8};

    NewLayout nl = new NewLayout(columnWidths, rowHeights);
    
    nl.setColumnWeight(1, 1); // middle column stretches
    nl.setRowWeight(3, 1); // StackTracer panel grows
    
    getContentPane().setLayout(nl);
    
    String exceptionCount = null;
    
    // Builds the summary sentence; for example, 3 loaded Beans and 1 exception give "3 Beans found
    // but one exception was thrown."
    if(exceptions.size() == 1)
      exceptionCount = "one exception was thrown.";
    else
      exceptionCount = exceptions.size() + " exceptions were thrown.";
    
    String info = null;
    
    if(loadedCCs == 0) {
      info = "<html>No Beans found but " + exceptionCount;
    }
    else if(loadedCCs == 1) {
      info = "One Bean found but " + exceptionCount;
    }
    else {
      info = loadedCCs + " Beans found but " + exceptionCount;
    }
    
    JLabel l = new JLabel(info);
    getContentPane().add(l, NLConstraint.rc(1, 1));
    
    stackTracer = new StackTracer(this, exceptions);
    getContentPane().add(stackTracer, NLConstraint.rc(3, 1));
    
    // The hint panel and the Retry button appear only together, when hasNoClassDefFoundError is
    // set.
    if(hasNoClassDefFoundError) {
      getContentPane().add(new UserInfo(this), NLConstraint.rc(5, 1));
    }
    
    if(mInfo == null) {
      getContentPane().add(new JLabel("No Bean-related manifest information."),
          NLConstraint.rc(7, 1, "l"));
    }
    else {
      getContentPane().add(new ManifestInfo(this, mInfo), NLConstraint.rc(7, 1));
    }
    getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),
        NLConstraint.rcwh(8, 0, 3, 1, "lr"));

    JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
    
    JButton b = null;
    
    if(hasNoClassDefFoundError) {
      b = new JButton("Retry");
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          result = true;
          setVisible(false);
        }
      });
      p.add(b);
    }
    
    // With no Beans loaded the default button reads Cancel, otherwise Continue; both only hide the
    // dialog, so showDialog returns false either way.
    if(loadedCCs == 0) {
      b = new JButton("Cancel");
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setVisible(false);
        }
      });
      getRootPane().setDefaultButton(b);
      p.add(b);
    }
    else {
      b = new JButton("Continue");
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setVisible(false);
        }
      });
      getRootPane().setDefaultButton(b);
      p.add(b);
    }
    
    p.add(new HelpButton("cc1"));
    
    getContentPane().add(p, NLConstraint.rc(9, 1, ""));
    
    pack();
    
    // Unlike ImportCCDialog, both size and position come from GUI.getOptimalDialogBounds,
    // replacing the packed size, and no position is remembered between dialogs.
    Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
    setSize(bounds.width, bounds.height);
    setLocation(bounds.x, bounds.y);

    setVisible(true);
  }
  
  /**
   * Explains the NoClassDefFoundError case and offers a Libraries button that calls back into the
   * owning dialog.
   */
  static class UserInfo extends JPanel {
    final ImportErrorDialog dialog;

    UserInfo(ImportErrorDialog dialog) {
      super();
      this.dialog = dialog;
      
      setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      
      setLayout(new BorderLayout());
      
      JTextArea ta = new JTextArea();
      ta.setFont((new JLabel()).getFont());
      ta.setEditable(false);
      ta.setMargin(new Insets(4, 4, 4, 4));
      
      String text = "If NoClassDefFoundErrors occured, the Beans probably depend on external resources.\n" +
        "If this is the case, choose [Libraries...] to specify any external libraries,\n" +
        "then choose [Retry]";

      ta.setText(text);

      add(ta, BorderLayout.CENTER);
      
      JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
      
      JButton b = new JButton("Libraries...");
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Opens the libraries dialog while this modal dialog stays open; the user then presses
          // Retry to make showDialog return true.
          UserInfo.this.dialog.defineLibraries();
        }
      });
      p.add(b);
      
      add(p, BorderLayout.SOUTH);
    }
  }
  
  /**
   * Foldable panel, drawn in red, listing one text per import error.
   */
  static class StackTracer extends RadiFolderPanel {
    final ImportErrorDialog dialog;
    
    StackTracer(ImportErrorDialog dialog, Vector exceptions) {
      super("Exceptions");
      this.dialog = dialog;
      
      setForeground(Color.red);
      
      /* We tell the RadiFolderPanel, that this one wasn't, showing
       * when pack was called before for optimization reasons.
       * Otherwise, method stateChanged would be called, but we place
       * all our code there.
       */
      setWasShowing(false);
      setupUI(getContentPanel(), exceptions);
    }
    
    private void setupUI(JPanel p, Vector exceptions) {
      boolean createLF = false; // don't insert a linefeed at top
      StringBuffer buff = new StringBuffer();

      // Each entry ends with a newline, and every entry after the first is preceded by one more,
      // so the entries "A" and "B<br>C" give "A", a blank line, then "B" and "C" on separate
      // lines.
      for(Iterator i = exceptions.iterator(); i.hasNext();) {
        if(createLF) buff.append("\n");
        // Every element of exceptions must be a String, otherwise this cast throws
        // ClassCastException.
        String text = (String)i.next();
        
        // we don't need <br> tags in a JTextArea
        buff.append(text.replaceAll("<br>", "\n"));

        buff.append("\n");
        createLF = true;
      }

      JTextArea ta = new JTextArea(buff.toString());
      ta.setFont((new JLabel()).getFont());
      ta.setEditable(false);
      ta.setMargin(new Insets(2, 4, 2, 4));
      ta.setForeground(Color.red);
      ta.setTabSize(2);

      JScrollPane sp = new JScrollPane(ta);
      Dimension tap = ta.getPreferredSize();
      // Same 600 by 240 cap as the manifest panel, but with 24 pixels of height padding instead of
      // 6.
      int h = Math.min(240, tap.height);
      int w = Math.min(600, tap.width);
      sp.setPreferredSize(new Dimension(w + 20, h + 24));
      
      p.add(sp);
    }

    public void stateChanged(boolean hidden) {
      // Repacks the owning dialog on each state change, so the dialog's size follows this panel's
      // content.
      dialog.pack();

      // Note: We don't have to set the location as the user still sees
      // the heading of this RadiFolderPanel. So resizing is easily possible.
    }
  }
  
  /**
   * Same foldable manifest-text panel as in ImportCCDialog, but bound to this dialog so that
   * stateChanged repacks it.
   */
  static class ManifestInfo extends RadiFolderPanel {
    final ImportErrorDialog dialog;
    
    ManifestInfo(ImportErrorDialog dialog, String mInfo) {
      super("Bean-related manifest information");
      this.dialog = dialog;
      
      /* We tell the RadiFolderPanel, that this one wasn't, showing
       * when pack was called before for optimization reasons.
       * Otherwise, method stateChanged would be called, but we place
       * all our code there.
       */
      setWasShowing(false);
      setupUI(getContentPanel(), mInfo);
    }
    
    private void setupUI(JPanel p, String mInfo) {
      JTextArea ta = new JTextArea(mInfo);
      ta.setFont((new JLabel()).getFont());
      ta.setEditable(false);
      ta.setMargin(new Insets(2, 4, 2, 4));

      JScrollPane sp = new JScrollPane(ta);
      Dimension tap = ta.getPreferredSize();
      int h = Math.min(240, tap.height);
      int w = Math.min(600, tap.width);
      // Text 300 wide and 500 high gives a 320 by 246 pane; the rest scrolls.
      sp.setPreferredSize(new Dimension(w + 20, h + 6));
      
      p.add(sp);
    }

    public void stateChanged(boolean hidden) {
      // Repacking lets the error dialog resize as this panel is folded or unfolded.
      dialog.pack();

      // Note: We don't have to set the location as the user still sees
      // the heading of this RadiFolderPanel. So resizing is easily possible.
    }
  }
}
