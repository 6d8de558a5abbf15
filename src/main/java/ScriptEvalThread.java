/**
 * Evaluates one script string on the queue's window without blocking the dispatch worker. It makes
 * up to 20 attempts with a 200 ms pause before each retry, printing every failure, stopping at the
 * first success and printing the script if all attempts fail. Its decoder XORs each character with
 * a key chosen by position: 37, 48, 57, 79 and 109.
 */
final class ScriptEvalThread extends Thread {
   final AppletCallQueue owner;
   private final String script;

   ScriptEvalThread( AppletCallQueue caller, String script )
   {
      owner = caller;
      this.script = script;
   }
   
   public void run()
   {
        boolean OK = false;
        int attempts = 0;
        do {
            try {                       
               if( ++attempts > 1 ) Thread.currentThread().sleep( 200 );
               // A null window makes eval throw, and the Throwable catch retries that case like
               // any other failure.
               AppletCallQueue.getWindow( owner ).eval( script );
               OK = true;
               break;
            } catch( Throwable e ) {
               System.out.println( decryptString( "" )+e );
               System.out.println( decryptString( "" ) );
            }
         } while( !OK && attempts < 20 );
        if( !OK ) System.out.println( decryptString( "" )+script );
   }
   
   // XOR-decodes a string constant with a five-value key
   private static String decryptString( String sToDecrypt )
   {
   	   char[] cipher = sToDecrypt.toCharArray();
   	   int length = cipher.length;
   	   int i = 0;
   	   while( i < length )
   	   {
   	   	   switch( i%5 )
   	   	   {
   	   	   	case 0: cipher[i] = (char) (cipher[i]^37); break;
   	   	   	case 1: cipher[i] = (char) (cipher[i]^48); break;
   	   	   	case 2: cipher[i] = (char) (cipher[i]^57); break;
   	   	   	case 3: cipher[i] = (char) (cipher[i]^79); break;
   	   	   	default: cipher[i] = (char) (cipher[i]^109); break; 
   	   	   }
   	   	   i++;
   	   }
   	   
   	   return new String( cipher );
   }
}
