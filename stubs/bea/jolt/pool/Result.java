/*
 * Stand-in for BEA Jolt's bea.jolt.pool.Result: the reply items of a pooled call and its
 * application code.
 */
package bea.jolt.pool;

public class Result extends DataSet
{
   private int applicationCode = 0;

   Result(int applicationCode)
   {
      this.applicationCode = applicationCode;
   }

   public int getApplicationCode()
   {
      return applicationCode;
   }
}
