/*
 * Checks a PolygonRule when a layer is built. It rejects rules that are not visible or whose count
 * is nonzero. It records whether the rule's length usage is Inside or Outside, but only when the
 * project options enable polygons. It asks CurveFactory to build a curve when the rule's kind
 * matches its key label. The ProjectContext singleton supplies the options. The two exception
 * messages come from a small string table decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonLayer
{
    //#region CONSTRUCTORS

    public PolygonLayer(PolygonRule rule) throws Exception
    {                
        // fit is assigned before any check runs; every later step in the constructor can throw.
        fit = new PolynomialFit();

        try
        {
            ProjectContext context = ProjectContext.getInstance();

            this.rule = rule;

            // Visibility is checked first, so a rule that is both invisible and has a nonzero
            // count reports strings[1].
            if (!this.rule.visible)
                throw new Exception(strings[1]);

            if (this.rule.count != 0)
                throw new Exception(strings[0]);

            // With polygons disabled, both flags keep their default false. With polygons enabled,
            // at most one flag is true, because lengthUsage holds a single value.
            if (context.getOptions().polygonsEnabled())
                insidePolygon = (rule.lengthUsage == PolygonUsage.Inside);

            if (context.getOptions().polygonsEnabled())
                outsidePolygon = (rule.lengthUsage == PolygonUsage.Outside);

            // The comparison ignores case, so kind "Abc" matches keyLabel "ABC".
            if (this.rule.kind.equalsIgnoreCase(this.rule.keyLabel))
            {
                // The result of build is not kept by this layer. The call uses the column name
                // returned by Pecos.getColNameVel(0) together with the rule's length and
                // lengthUsage.
                CurveFactory.build
                (
                    Pecos.getColNameVel(0),
                    rule.length, 
                    rule.lengthUsage
                );
            }
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            // The failure is logged and then rethrown, so the caller never receives a partly
            // checked layer.
            throw ee;
        }
    }

    //#endregion

    //#region INSTANCE FIELDS

    protected PolygonRule rule;
    protected PolynomialFit fit;
    protected boolean insidePolygon;
    protected boolean outsidePolygon;

    //#endregion

    //#region STATIC FIELDS
    
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            // XOR each character with a repeating five-step key
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // The key follows the same mod-5 position scheme as the other tables, here with
                // 115, 66, 126, 80 and 43; position 6 (6 % 5 = 1) uses 66.
                switch (k % 5)
                {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }

            strings[n] = new String(chars).intern();
        }
    }

    //#endregion
}
