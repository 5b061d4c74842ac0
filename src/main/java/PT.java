import java.util.Date;

public class PT
{
	/**
	 *  summiert n Werte sin(i*step) auf und schreibt die Summe und die Laufzeit aus.
	 * @param args String[] step, n, wobei n die Anzahl ist
	 */
  public static void main(String[] args)
   {
	long si;
	si=(new Date()).getTime();
	int n=0;
	double step=0.;
	// The arguments are step, then count. If parsing fails, n stays 0, S prints as 0 and only the
	// elapsed time is meaningful.
	try{
		n=Integer.parseInt(args[1]);
		step=Double.parseDouble(args[0]);
	}catch(Exception ex)
	{
	  System.out.println(ex);
	}	
	double S=0.0;
	for(int i=0;i<n;i++){
		S+=Math.sin(i*step);		
	}
	System.out.println("S="+S);  				
	Date oDate = new Date();    
	System.out.println("Zeit: "+0.001*((oDate.getTime()-si))+"s");
  			
   }	
}
