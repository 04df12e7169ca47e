package lanbenor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Writes three small genomes for the tests, made from random genes of a fixed seed. A holds
 * A_g0 .. A_g15. B is a copy with 2% changes, g12 and g13 swapped, and in the place of g4 a copy
 * of g3 with 25% changes, B_g3b. C is a copy with 2% changes and g7 left out.
 */
class TestGenomes
{

    static void write(File dir, boolean protein) throws IOException
    {
        Random random = new Random(42);
        String letters = protein ? "ACDEFGHIKLMNPQRSTVWY" : "ACGT";
        String[] genes = new String[16];
        for (int i = 0; i < genes.length; i++)
        {
            genes[i] = mutate(random, "x".repeat(protein ? 100 : 300), letters, 1);
        }
        StringBuilder a = new StringBuilder();
        StringBuilder b = new StringBuilder();
        StringBuilder c = new StringBuilder();
        int[] orderB = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 12, 14, 15};
        for (int i = 0; i < genes.length; i++)
        {
            a.append(">A_g" + i + ", gene " + i + "\n" + genes[i] + "\n");
            if (i == 4)
            {
                b.append(">B_g3b\n" + mutate(random, genes[3], letters, 0.25) + "\n");
            }
            else
            {
                b.append(">B_g" + orderB[i] + "\n" + mutate(random, genes[orderB[i]], letters, 0.02) + "\n");
            }
            if (i != 7)
            {
                c.append(">C_g" + i + "\n" + mutate(random, genes[i], letters, 0.02) + "\n");
            }
        }
        dir.mkdirs();
        Files.writeString(new File(dir, "A.fasta").toPath(), a);
        Files.writeString(new File(dir, "B.fasta").toPath(), b);
        Files.writeString(new File(dir, "C.fasta").toPath(), c);
    }

    // changes each letter with the given probability to another letter
    private static String mutate(Random random, String sequence, String letters, double fraction)
    {
        StringBuilder result = new StringBuilder(sequence);
        for (int i = 0; i < result.length(); i++)
        {
            if (random.nextDouble() < fraction)
            {
                char old = result.charAt(i);
                while (result.charAt(i) == old)
                {
                    result.setCharAt(i, letters.charAt(random.nextInt(letters.length())));
                }
            }
        }
        return result.toString();
    }
}
