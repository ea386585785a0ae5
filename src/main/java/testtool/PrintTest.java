/*
 * Command-line diagnostic whose action is chosen by system properties, each read with "0" as
 * default. With proxy=1 it first sets proxy host, port and credentials as system properties. Then
 * printtest=1 prints the count of print services found, and their names when printshow=1.
 * printtest=2 prepares a print job and opens the printer dialog. Any other value prints the class,
 * library and extension paths.
 */
package testtool;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;

public class PrintTest {

    /**
     * Constructor for PrintTest.
     */
    public PrintTest() {
        super();
    }

    public void machmal() {
        //Proxy-Server setzen ?
        if (System.getProperty("proxy","0").equals("1")) {
            System.setProperty("proxySet","true");
            System.setProperty("proxyHost","203.0.113.10");
            System.setProperty("proxyPort","8080");
            System.setProperty("http.proxyUser","PROXY_USER");
            System.setProperty("http.proxyPassword","PROXY_PASSWORD");
        }


        //Druckertest ?
        if (System.getProperty("printtest","0").equals("1")) {
            //Drucker suchen
            PrintService[] ps = PrinterJob.lookupPrintServices();
            System.out.println(new StringBuffer(String.valueOf(ps.length)).append(" Drucker gefunden:").toString());

            if (System.getProperty("printshow","0").equals("1")) {
                //Drucker anzeigen lassen
                for (int c = 0; c < ps.length; c++) {
                    // Printers are numbered from 1 for display, while the array index c starts at
                    // 0.
                    System.out.println(new StringBuffer(String.valueOf(c + 1)).append(": ").append(ps[c].getName()).toString());
                }
            }
        } else if (System.getProperty("printtest","0").equals("2")) {
            //Printjob erzeugen
            PrinterJob printJob = PrinterJob.getPrinterJob();

            //PageFormat erzeugen
            PageFormat pf = printJob.defaultPage();
            Paper paper = new Paper();
            // 595 by 842 points is ISO A4 at 72 points per inch, and the imageable area covers the
            // whole sheet with no margins.
            paper.setSize(595,842);
            paper.setImageableArea(0, 0, 595, 842);
            pf.setPaper(paper);

            //Seiten speichern
            Book book = new Book();
            printJob.setPageable(book);

            //PrintSet erzeugen
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            aset.add(new PageRanges(1, 2));
            aset.add(new Copies(1));
            aset.add(MediaSizeName.ISO_A4);

            //Drucker auswählen
            printJob.printDialog();
        } else {
            // This branch runs when printtest is unset or holds any value other than 1 or 2.
            System.out.println("java.class.path:");
            System.out.println(System.getProperty("java.class.path"));
            System.out.println(" ");
            System.out.println("java.library.path:");
            System.out.println(System.getProperty("java.library.path"));
            System.out.println(" ");
            System.out.println("java.ext.dirs:");
            System.out.println(System.getProperty("java.ext.dirs"));
        }
    }

    public static void main(String[] args) {
        PrintTest pt = new PrintTest();
        pt.machmal();
    }
}
