/*
 * Runs a full-text query against a Lucene index and returns the objectID field of every hit. The
 * index directory comes from Config, using the central data path when it is set and the local one
 * otherwise. On success the array holds only IDs, possibly none; on failure it has two slots,
 * "ERROR" and a short reason.
 */
package res;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;

/*
 * LuceneIndex spezifisch
 */
public class LuceneIndex
{
	Config CONFIG;

	public LuceneIndex(Config CONFIG)
	{
		this.CONFIG = CONFIG;
	}

	/*
	 * Durchsucht Dokumente innerhalb des LuceneIndex
	 */
	public String[] search(String searchString)
	{
		// Error form: result[0] is "ERROR" and result[1] names the cause; a successful search
		// replaces the whole array.
		String [] result = new String[2];
		result[0] = "ERROR";
		
       try {
    	   
			File dir;
		// A non-empty central data path takes precedence over the local one.
		if (! CONFIG.getDatenpfad_zentral().equals("")) {
	    	   dir 	= new File(CONFIG.getLuceneDir(CONFIG.getDatenpfad_zentral()));
		} else {
	    	   dir 	= new File(CONFIG.getLuceneDir(CONFIG.getDatenpfad_lokal()));
		}
		if (dir.exists())
		{
				IndexSearcher mySearcher = new IndexSearcher(dir.getAbsolutePath());
				try {
					// Terms without a field name are searched in the Content field, analysed with
					// StandardAnalyzer.
					QueryParser myParser = new QueryParser("Content", new StandardAnalyzer());
					Hits myHits = mySearcher.search(myParser.parse(searchString));

					if (CONFIG.isDebug()) System.out.println("Anzahl Treffer LuceneIndex: " + myHits.length());
					result = new String[myHits.length()];
					for (int i = 0; i < myHits.length(); i++)
					{
						result[i] = myHits.doc(i).get("objectID");
					}
				} finally {
					// Runs on success and on parse errors, so the searcher is closed before any
					// catch below sets the reason.
					mySearcher.close();
				}
		} else {
				result[1] = "NoIndexFiles";
		}
        } catch (CorruptIndexException e) {
            e.printStackTrace();
            result[1] = "CorruptIndexException";
        } catch (IOException e) {
            e.printStackTrace();
            result[1] = "IOException";
        } catch (ParseException e) {
            e.printStackTrace();
            result[1] = "ParseException";
        }

		return result;

	}

}
