/*
 * Runs ping or traceroute as an external process for a host typed by the user and returns the
 * process's standard output as one string. The public methods check the host through hostArgument
 * and pick the command by operating system. They hand the argument array to exec, which resets the
 * shared result field and lets readResult fill it line by line.
 */
package testtool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Commandline extends Thread {
    //Variablen
    private String result;
    
    //Traceroute durchführen
    public String execTraceroute(String host) {
        String[] command;
        // A null target means the input was rejected, so the caller gets an empty string and no
        // process is started.
        String target = hostArgument(host);
        if (target == null) {
            return "";
        }
        
        //Zielbetriebssystem bestimmen
        if (System.getProperty("os.name").startsWith("Windows")) {
            command = new String[] {"tracert", target};
        } else {
            command = new String[] {"traceroute", target};
        }
        //Befehl senden
        return exec(command);
    }
    
    //Ping durchführen
    public String execPing(String host) {
        String[] command;
        String target = hostArgument(host);
        if (target == null) {
            return "";
        }
        
        //Zielbetriebssystem bestimmen
        if (System.getProperty("os.name").startsWith("Windows")) {
            // Both variants send four echo requests; Windows takes the count with -n, other
            // systems with -c.
            command = new String[] {"ping", "-n", "4", target};
        } else {
            command = new String[] {"ping", "-c", "4", target};
        }
        //Befehl senden
        return exec(command);
    }
    
    //Zieladresse als einzelnes Argument bestimmen
    private String hostArgument(String host) {
        if (host == null) {
            return null;
        }
        String target = host.trim();
        // Trimmed input must be one token that does not start with a dash, so it can't be taken as
        // a command option or split into extra arguments; " example.org " gives "example.org", "-c
        // 9" gives null.
        if (target.isEmpty() || target.startsWith("-") || target.matches(".*\\s.*")) {
            return null;
        }
        return target;
    }
    
    //Kommando senden
    private String exec(String command) {
        return exec(command.trim().split("\\s+"));
    }
    
    //Kommando senden
    private String exec(String[] command) {
        // Cleared on every call because result is an instance field shared with readResult; after
        // an exception the text read so far is returned.
        result = "";
        
        try {
            //Befehl senden
            Process p = Runtime.getRuntime().exec(command);
            
            //Resultat lesen/darstellen
            readResult(p.getInputStream());
            
            //Prozess-ressourcen freigeben
            p.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        //Resultat rückgeben
        return result;
    }
    
    //Resultat lesen
    private void readResult(InputStream in) {
        String line = null;
        
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        
        try {
            // isInterrupted checks this object's own thread flag, so reading stops early only when
            // this Commandline, as a Thread, has been interrupted.
            while ((!isInterrupted()) && ((line = br.readLine()) != null)) {
                result = new StringBuffer(String.valueOf(result)).append(line).append("\n").toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //Buffer schließen
            try {
                br.close();
            } catch (IOException e1) {
            }
        }
    }
}
