/*
 * Parses one tab-separated line of BLAST tabular output into twelve fields and exposes them, along
 * with the inclusive match span on query and subject. The constructor does all the parsing, and
 * the getters only read the stored values.
 */
package lanbenor;

/**
 * This is the class that provides access to information related to Blast
 * hits/search points.
 *
 */
public class BlastHSSP
{

    private String query_id = "";
    private String subject_id = "";
    private float identityPercent = 0;
    private int alignment_length = 0;
    private int mismatches = 0;
    private int gap_opens = 0;
    private int query_start = 0;
    private int query_end = 0;
    private int subject_start = 0;
    private int subject_end = 0;
    private String evalue = "";
    private double bit_score = 0;

    /**
     * Columns are read by position: 0 query, 1 subject, 2 identity, 3 alignment length, 4
     * mismatches, 5 gap opens, 6 and 7 the query range, 8 and 9 the subject range, 10 the e-value
     * kept as text, and 11 the bit score. Commas are stripped from both ids. If a column is
     * missing or a number fails to parse, the exception is printed, and that field and every later
     * one keep their defaults.
     */
    public BlastHSSP(String hsspLine)
    {
        try
        {
            hsspLine = hsspLine.trim();
            String splits[] = hsspLine.split("\t");

            this.query_id = splits[0].trim().replace(",", "");
            this.subject_id = splits[1].trim().replace(",", "");
            this.identityPercent = Float.valueOf(splits[2]);

            this.alignment_length = Integer.valueOf(splits[3]);
            this.mismatches = Integer.valueOf(splits[4]);
            this.gap_opens = Integer.valueOf(splits[5]);

            this.query_start = Integer.valueOf(splits[6]);
            this.query_end = Integer.valueOf(splits[7]);

            this.subject_start = Integer.valueOf(splits[8]);
            this.subject_end = Integer.valueOf(splits[9]);

            this.evalue = splits[10];
            this.bit_score = Double.valueOf(splits[11].trim());

        } catch (Exception exp)
        {
            System.out.println(exp);
        }
    }

    public String getQuery_id()
    {
        return query_id;
    }

    public String getSubject_id()
    {
        return subject_id;
    }

    public float getIdentityPercent()
    {
        return identityPercent;
    }

    public int getAlignment_length()
    {
        return alignment_length;
    }

    public int getMismatches()
    {
        return mismatches;
    }

    public int getGap_opens()
    {
        return gap_opens;
    }

    public int getQuery_start()
    {
        return query_start;
    }

    public int getQuery_end()
    {
        return query_end;
    }

    public int getSubject_start()
    {
        return subject_start;
    }

    public int getSubject_end()
    {
        return subject_end;
    }

    public String getEvalue()
    {
        return evalue;
    }

    public double getBit_score()
    {
        return bit_score;
    }

    public int getQueryMatchingLength()
    {
        // Coordinates are inclusive, so a start of 5 and an end of 14 give 10.
        return query_end - query_start + 1;
    }

    public int getSubjectMatchingLength()
    {
        // The subject range is inclusive as well; a start of 14 with an end of 5 gives -8.
        return subject_end - subject_start + 1;
    }

}
