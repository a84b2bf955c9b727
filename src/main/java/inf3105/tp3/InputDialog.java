/*
 * Modal Swing dialog with a text area and OK and Cancel buttons, used to enter or edit a query.
 * The show methods reset okClicked, block in setVisible while the dialog is modal, and return the
 * text once a button or the window close disposes it. The caller then reads okClicked to tell OK
 * from cancel.
 */
package inf3105.tp3;

public class InputDialog extends javax.swing.JDialog {

	/**
	 * Set true only by OK; Cancel and closing the window leave it false.
	 */
	public boolean okClicked = false;
	
    /** Creates new form InputDialog */
    public InputDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * The text is returned whichever button was pressed, so callers must check okClicked before
     * using it.
     */
    public String showDialogTrajet() {
        okClicked = false;
        setVisible(true);
        return planTextArea.getText();
    }
    
    /**
     * Prefills the area with sPlan so it can be edited before it is returned.
     */
    public String showDialogPlan(String sPlan) {
    	planTextArea.setText(sPlan);
        okClicked = false;
        setVisible(true);
        return planTextArea.getText();
    }
    


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        planTextArea = new javax.swing.JTextArea();

        // Closing through the title bar disposes the dialog, which also ends a modal setVisible
        // call with okClicked false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Entrez une requête");

        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        // JPanel's default flow layout keeps insertion order, so Cancel appears left of OK.
        jPanel1.add(jButton2);

        jButton1.setText("OK");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        // Buttons sit at the bottom and the 20-column, 5-row text area fills the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        planTextArea.setColumns(20);
        planTextArea.setRows(5);
        jScrollPane1.setViewportView(planTextArea);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getAccessibleContext().setAccessibleName("Entrez");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        okClicked = true;
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        okClicked = false;
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event thread; the program exits when the window is closed.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                InputDialog dialog = new InputDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea planTextArea;
    // End of variables declaration//GEN-END:variables

}
