/*
 * Starts the mapper application. It reads the command line, applies the system look and feel, and
 * shows a DlMapper frame 30 pixels smaller than the screen each way. If a project file was given,
 * it opens that file and reports it in the status bar.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.UIManager;

public class Main {
    public Main() {
    }

	public static void main(String[] args) {
		String projectFile = null;

		// "-h" or "-help" prints usage and exits. Any other argument becomes the project file, so
		// with several the last one wins.
		for (int i = 0; i < args.length; i++) {
           if ("-h".equals(args[i]) ||
               "-help".equals(args[i]))  {
              System.out.println("Usage: \njava mellano.ejbInfra.dl.mapper.Main [projectFile]");
			  System.exit(0);
           } 
           else
              projectFile = args[i];
       }

	   try {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
       }   
       catch(Exception e) {
           e.printStackTrace();
       }

       DlMapper dlMapper = new DlMapper();

       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	   Dimension frameSize = new Dimension(screenSize.width-30, screenSize.height-30);
       dlMapper.setSize(frameSize);

       dlMapper.setVisible(true);
       if (projectFile != null) { 
          dlMapper.openProject(new File(projectFile));
          // The status bar is updated only when openProject has left a project in work.
          if (dlMapper.inWorkProject != null)
			 dlMapper.jStatusDown.setText("Opened " + dlMapper.inWorkProject.getXmlFileName() + " project");
       }
    }
}
