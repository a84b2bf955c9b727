/*
 * Modal dialog with a single text field that asks for a query, prefilled with a time such as
 * "08h15m00s". Each showDialogTrajet overload resets okClicked, shows the dialog and returns the
 * field text. OK sets okClicked to true and Cancel sets it to false, and both dispose the dialog.
 * Closing the window also leaves okClicked false.
 */
package inf3105.visionneuse;

public class InputDialog extends javax.swing.JDialog {
	public boolean okClicked = false;
	
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextField planTextArea;
	
	public InputDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}
	
	public String showDialogTrajet() {
		okClicked = false;
		// setVisible blocks here only when the dialog was built with modal true. The text is
		// returned even after Cancel, so callers must check okClicked.
		setVisible(true);
		return planTextArea.getText();
	}
	
	public String showDialogTrajet(String sPlan) {
		planTextArea.setText(sPlan);
		okClicked = false;
		setVisible(true);
		return planTextArea.getText();
	}
	
	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		jButton2 = new javax.swing.JButton();
		jButton1 = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		planTextArea = new javax.swing.JTextField();

		// Closing through the window frame disposes the dialog without touching okClicked, so the
		// result counts as cancelled.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Entrez une requête");

		jButton2.setText("Cancel");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		jPanel1.add(jButton2);

		jButton1.setText("OK");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		jPanel1.add(jButton1);

		getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

		planTextArea.setText("08h15m00s");
		planTextArea.setPreferredSize(new java.awt.Dimension(600, 28));
		planTextArea.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				planTextAreaActionPerformed(evt);
			}
		});
		jScrollPane1.setViewportView(planTextArea);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

		getAccessibleContext().setAccessibleName("Entrez");

		pack();
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		okClicked = true;
		dispose();
	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		okClicked = false;
		dispose();
	}

	/**
	 * Pressing Enter in the field reaches this empty handler, so it neither confirms nor closes
	 * the dialog.
	 */
	private void planTextAreaActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Standalone run: closing the window ends the whole JVM.
	 */
	public static void main(String args[]) {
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
}
