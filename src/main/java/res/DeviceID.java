/*
 * Keeps a per-user device ID in a file named after the user data directory plus ".pid". The file
 * holds one MIME Base64 text: a check value (formatted MD5 of the file time), a random GUID and,
 * on Windows, a comma-separated list of MAC addresses. The constructor computes an offset from
 * system properties and creates the file when needed. createFile writes the file and moves its
 * modification time forward by that offset. getID decodes the file, compares the check against the
 * modification time minus the offset, tests the local MAC on Windows, and rebuilds the file and
 * retries on mismatch.
 */
package res;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Random;

import java.util.Base64;

public class DeviceID
{
  /**
   * Offset in milliseconds added to the file time, e.g. a hash of 1234 gives digits summing to 10,
   * so 10000.
   */
  private int querSumme;
  private long zeit;
  private Config CONFIG;
  private String FILE;
  /**
   * Holds the message of the latest failed write in createFile; nothing clears it, so later getID
   * calls keep returning ERROR_IO once it is set.
   */
  private String Error = "";
  private boolean noMACCheck = true;
  
  /**
   * Passing neu as true forces a new file and thus a new GUID even if one exists.
   */
  public DeviceID(Config conf, boolean neu, boolean noMacCheck)
  {
    CONFIG = conf;
    FILE = new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(".pid").toString();
    
    zeit = System.currentTimeMillis();
    noMACCheck = noMacCheck;
    
    // digit sum of the system fingerprint hash, used as offset on the file's modification time
    String code = new StringBuffer(String.valueOf(System.getProperty("os.name"))).append(System.getProperty("os.arch")).append(System.getProperty("os.version")).append(System.getProperty("user.name")).toString();
    // Negation makes the digit loop see positive remainders; each pass adds the last decimal digit
    // and drops it.
    int x = code.hashCode();
    if (x < 0) { x *= -1;
    }
    querSumme = 0;
    for (; 
        x != 0; x /= 10) {
      querSumme += x % 10;
    }
    querSumme *= 1000;

    File f = new File(FILE);
    if ((!f.exists()) || (neu)) {
      createFile(f);
    }
  }
  

  private void createFile(File f)
  {
    try
    {
      f.createNewFile();
      // Reading lastModified back afterwards makes the check use the time the filesystem actually
      // stored, which may be coarser than the millisecond value set here.
      f.setLastModified(zeit);
    } catch (IOException e) {
      e.printStackTrace();
    }
    zeit = f.lastModified();
    String check = format(MD5(new StringBuffer().append(zeit).toString()));
    try
    {
      String guid = getGUID(true);
      // Layout after format: 36-char check, space at index 36, 36-char GUID at 37 to 72, space at
      // 73, MACs from 74; getID slices on these positions.
      String ln = new StringBuffer(String.valueOf(check)).append(" ").append(guid).append(" ").append(getMacAddresses()).toString();
      // The MIME encoder emits only ASCII and CRLF breaks, so writing each char as one byte keeps
      // the text intact.
      ln = Base64.getMimeEncoder().encodeToString(ln.getBytes());
      
      @SuppressWarnings("resource")
			FileOutputStream out = new FileOutputStream(f);
      for (int i = 0; i < ln.length(); i++) {
        out.write((byte)ln.charAt(i));
      }
      out.close();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
      Error = e.getMessage();
    } catch (IOException e) {
      e.printStackTrace();
      Error = e.getMessage();
    }
    
    // Must come after the write, since writing resets the modification time; getID subtracts
    // querSumme to recover the hashed time.
    f.setLastModified(zeit + querSumme);
  }
  

  public String getID()
  {
    File f = new File(FILE);
    // The file time, not the current clock, is what the stored check was derived from.
    long zeit = f.lastModified();
    try {
      String ln = "";
      FileInputStream in = new FileInputStream(f);
      byte zeichen;
      // The final -1 from read is also appended as a char; the MIME decoder skips characters
      // outside the Base64 alphabet.
      do {
        zeichen = (byte)in.read();
        ln = new StringBuffer(String.valueOf(ln)).append((char)zeichen).toString();
      } while (zeichen != -1);
      in.close();
      // Short or undecodable content ends with ln below 73 chars, which falls through to
      // recreating the file.
      if (ln.length() >= 73) {
        try {
          ln = new String(Base64.getMimeDecoder().decode(ln));
        } catch (IllegalArgumentException e) {
          ln = "";
        }
      }
      // decoded: check, guid and optional MAC addresses; shorter files are recreated below
      if (ln.length() >= 73) {
        String check = ln.substring(0, 36);
        String guid = ln.substring(37, 73);
        String macs = "";
        if (ln.length() > 73) {
          macs = ln.substring(74);
        }
        
        // With the flag set, neither the check nor the MAC is verified.
        if (noMACCheck) {
          if (CONFIG.DEVELOP)
            System.out.println("MAC wird nicht geprüft");
          return guid;
        }
        // the stored check must match the file's modification time minus the offset
        if (check.equals(format(MD5(new StringBuffer().append(zeit - querSumme).toString())))) {
          if (System.getProperty("os.name").startsWith("Windows")) {
            // If the local interface or its address cannot be read, getMACAddress returns "", and
            // indexOf("") is 0, so the ID is accepted.
            String mac = getMACAddress(NetworkInterface.getByInetAddress(InetAddress.getLocalHost()));
            if (macs.indexOf(mac) > -1)
              return guid;
            // A MAC not in the stored list rebuilds the file with a new GUID and reads it again
            // through recursion.
            createFile(new File(FILE));
            if (!Error.equals(""))
              return new StringBuffer("ERROR_IO (").append(Error).append(")").toString();
            return getID();
          }
          
          return guid;
        }

        // Error is normally empty here, so this usually reads "ERROR_CHECK ()".
        return new StringBuffer("ERROR_CHECK (").append(Error).append(")").toString();
      }

      createFile(new File(FILE));
      if (!Error.equals(""))
        return new StringBuffer("ERROR_IO (").append(Error).append(")").toString();
      return getID();

    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return new StringBuffer("ERROR_NOFILE (").append(e.getMessage()).append(")").toString();
    } catch (IOException e) {
      e.printStackTrace();
      return new StringBuffer("ERROR_IO (").append(e.getMessage()).append(")").toString();
    }
  }
  

  /**
   * Expects a 32-char hex digest and splits it 8-4-4-4-12 in upper case, giving 36 chars.
   */
  private String format(String str)
  {
    str = str.toUpperCase();
    StringBuffer sb = new StringBuffer();
    sb.append(str.substring(0, 8));
    sb.append("-");
    sb.append(str.substring(8, 12));
    sb.append("-");
    sb.append(str.substring(12, 16));
    sb.append("-");
    sb.append(str.substring(16, 20));
    sb.append("-");
    sb.append(str.substring(20));
    return sb.toString();
  }
  

  /**
   * Only 12 hex digits, i.e. a 6-byte address, are formatted, e.g. "001a2b3c4d5e" becomes
   * "00-1A-2B-3C-4D-5E"; other lengths give "".
   */
  private String formatMAC(String str)
  {
    str = str.toUpperCase();
    if (str.length() == 12) {
      StringBuffer sb = new StringBuffer();
      sb.append(str.substring(0, 2));
      sb.append("-");
      sb.append(str.substring(2, 4));
      sb.append("-");
      sb.append(str.substring(4, 6));
      sb.append("-");
      sb.append(str.substring(6, 8));
      sb.append("-");
      sb.append(str.substring(8, 10));
      sb.append("-");
      sb.append(str.substring(10));
      return sb.toString();
    }
    if (CONFIG.isDebug())
      System.err.println(new StringBuffer("formatMAC: ").append(str).append(" (").append(str.length()).append(")").toString());
    return "";
  }
  

  /**
   * With secure true the random part comes directly from SecureRandom; otherwise from a Random
   * seeded by it. Hostname, time and random value are joined with colons and hashed.
   */
  private String getGUID(boolean secure)
  {
    StringBuffer sb = new StringBuffer();
    try
    {
      long time = System.currentTimeMillis();
      long rand = 0L;
      SecureRandom mySecureRand = new SecureRandom();
      long secureInitializer = mySecureRand.nextLong();
      Random myRand = new Random(secureInitializer);
      String hostname = "";
      try {
        hostname = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
        e.printStackTrace();
      }
      
      if (secure) {
        rand = mySecureRand.nextLong();
      } else {
        rand = myRand.nextLong();
      }
      sb.append(hostname);
      sb.append(":");
      sb.append(Long.toString(time));
      sb.append(":");
      sb.append(Long.toString(rand));
      return format(MD5(sb.toString()));
    }
    catch (Exception e) {
      System.err.println(new StringBuffer("Error:").append(e).toString());
      return new StringBuffer("ERROR_GUID (").append(e.getMessage()).append(")").toString();
    }
  }
  

  /**
   * Each of the 16 digest bytes becomes two lowercase hex digits, padded with a leading zero, so
   * the result is 32 chars; if MD5 is unavailable it returns "".
   */
  public static String MD5(String in)
  {
    String plainText = in;
    StringBuffer hexString = new StringBuffer();
    try {
      MessageDigest mdAlgorithm = MessageDigest.getInstance("MD5");
      mdAlgorithm.update(plainText.getBytes());
      byte[] digest = mdAlgorithm.digest();
      
      for (int i = 0; i < digest.length; i++) {
        plainText = Integer.toHexString(0xFF & digest[i]);
        if (plainText.length() < 2) {
          plainText = new StringBuffer("0").append(plainText).toString();
        }
        hexString.append(plainText);
      }
    } catch (NoSuchAlgorithmException ex) {
      ex.printStackTrace();
    }
    
    return hexString.toString();
  }
  

  /**
   * Returns "" for interfaces without a hardware address or on any exception, including a null
   * interface.
   */
  public String getMACAddress(NetworkInterface iface)
  {
    String mac = "";
    
    try
    {
      byte[] hardwareAddress = iface.getHardwareAddress();
      
      if (hardwareAddress != null) {
        for (int i = 0; i < hardwareAddress.length; i++) {
          try {
            int zahl;
            // Bytes are signed, so negatives are shifted into 0 to 255, e.g. -1 becomes 255 and
            // then "ff".
            if ((zahl = Integer.parseInt(String.valueOf(hardwareAddress[i]))) < 0)
              zahl += 256;
            if (zahl < 16) {
              mac = new StringBuffer(String.valueOf(mac)).append("0").append(Integer.toHexString(zahl)).toString();
            } else
              mac = new StringBuffer(String.valueOf(mac)).append(Integer.toHexString(zahl)).toString();
          } catch (NumberFormatException nfe) {
            mac = new StringBuffer(String.valueOf(mac)).append(hardwareAddress[i]).toString();
          }
        }
        if ((!mac.equals("")) && (mac.length() == 12)) {
          String tmp = formatMAC(mac);
          if (CONFIG.isDebug())
            System.out.println(new StringBuffer().append(iface).append(" MAC: ").append(tmp).toString());
          return tmp;
        }
        return "";
      }
      return "";
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }
  

  /**
   * Outside Windows this returns "", so the file line then ends with the GUID and a trailing
   * space.
   */
  private String getMacAddresses()
  {
    String result = "";
    if (System.getProperty("os.name").startsWith("Windows")) {
      try {
        Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
        
        while (interfaces.hasMoreElements()) {
          NetworkInterface nextIface = (NetworkInterface)interfaces.nextElement();
          String mac = getMACAddress(nextIface);
          if (!mac.equals("")) {
            result = new StringBuffer(String.valueOf(result)).append(mac).append(",").toString();
          }
        }
        // Drops the trailing comma left by the loop.
        if (result.length() > 1)
          result = result.substring(0, result.length() - 1);
      }
      catch (Exception e) {
    	  e.printStackTrace();
      }
    }
    
    return result;
  }
}
