/*
 * Forwards status, timer, file and level notices from the recording applet to a page interface,
 * using a background worker thread. The constructor finds the target and then starts the worker.
 * In every mode other than 2 the target is the browser window, reached through JSObject. In mode 2
 * it is another applet, whose public methods are found by reflection. Each notifier turns its
 * values into strings and hands a key and an argument array to queueCall, which stores them in a
 * shared Hashtable. The run loop empties that table: it calls reflected methods directly, or
 * builds script text that a ScriptEvalThread evaluates on the window.
 */
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

class AppletCallQueue extends Thread {
   /**
    * Maps each pending call key (a reflected Method or a script function name) to its argument
    * array. Because the table is keyed by function, a second call to the same function before
    * dispatch replaces the first. Only the latest values are delivered, and the order between
    * different functions is not kept.
    */
   private Hashtable pendingCalls = new Hashtable(); 
   private JSObject window;
   private Object appletObject;                   // used to Java-based interface functions
   private Object appletHandle;                   // used to AR interface functions
   private Method statusMethod;
   private Method reportMethod;
   private Method timerMethod;
   private Method addNameMethod;
   private Method filenameMethod;
   private Method confirmOpenMethod;
   private Method confirmRecordMethod;
   private Method recordLevelMethod;
   private Method levelMethod;
   
   /**
    * Holds the last value passed to setTimer_RP, so an unchanged timer value is not sent again.
    */
   private String lastTimer = new String();
   boolean running = true;
   /**
    * The worker sets this while it walks pendingCalls; queueCall polls it so that producers wait
    * instead of adding entries during a dispatch round.
    */
   private volatile boolean busy;
   /**
    * setStatus_RP stores these even when no interface was found, so the getters always return the
    * latest status.
    */
   private int statusNum = 0;
   private String statusStr = "";
   private RecordingLevelIndicatorVimas levelIndicator;
   
   public AppletCallQueue( RPApplet parent )
   {
      levelIndicator = parent.getLevelIndicator();
      
      // The level-only applet handle is looked up only when the handle is enabled and the Java
      // interface is off; setRecordLevel and run test the same condition before using it.
      if( Settings.useArappletHandle && !Settings.useJavaInterface ) 
      {
         try {
            // Makes up to 20 lookups with a 500 ms pause after each miss, so it waits at most
            // about ten seconds for the other applet to appear.
            int tries = 0;
            do {
               System.out.println( decryptString( "" ) );
               appletHandle = parent.getAppletContext().getApplet( decryptString( "Qy\007\177.|N2" ) );
               if (appletHandle == null) Thread.currentThread().sleep( 500 );
            } while( appletHandle == null && ++tries < 20 );
            if( appletHandle == null) System.out.println( decryptString( "" ) );
         } catch( java.lang.InterruptedException e ) { e.printStackTrace(); }         
         if( appletHandle != null )         
            try {                  
               // The break keeps the first public method with the matching name; later overloads
               // with that name are ignored.
               Method[] methods = appletHandle.getClass().getMethods();                 
               for( int i = 0; i < methods.length; i++ ) {
                  if( methods[i].getName().equals( decryptString( "cN2C;fN*" ) )) {
                    levelMethod = methods[i];
                    break;
                  }                     
               }                  
            } catch( Exception e ) { System.out.println( decryptString( "" )+e ); }
      }      
      
      if( Settings.interfaceMode != 2 ) {      
         int tries = 0;
         do {
            try {
               window = null;
               // The pause comes only before a retry, so 20 attempts give 19 waits of 500 ms.
               // window is reset first so that a failed call leaves it null and the loop repeats.
               if( tries > 0 ) Thread.currentThread().sleep( 500 );
               window = JSObject.getWindow( parent );           
            } catch( Throwable e ) {
            	System.out.println( decryptString( "" ) );
            	e.printStackTrace();
            }
         } while( window == null && ++tries < 20 );
         if( window == null ) System.out.println( decryptString( "" ) );
      } else {
        try {
          int tries = 0;
          do {
             System.out.println( decryptString( "" ) );
             appletObject = parent.getAppletContext().getApplet( decryptString( "B{\017a*uY n=u" ) );
             if (appletObject == null) Thread.currentThread().sleep( 500 );
          } while( appletObject == null && ++tries < 20 );
          if( appletObject == null) System.out.println( decryptString( "" ) );
        } catch( java.lang.InterruptedException e ) { e.printStackTrace();}         
         if( appletObject != null )
            try {
               // This scan has no break, so for an overloaded name the last match in getMethods
               // order is kept. A name that is not found leaves its field null, and the matching
               // notifier then sends nothing.
               Method[] methods = appletObject.getClass().getMethods();
               for( int i = 0; i < methods.length; i++ ) {
                  if( methods[i].getName().equals( decryptString( "cN2\134*q_3|\001B{" ) )) statusMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "bN6`,dt\024_" ) )) reportMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "cN2];sD4k\022u]#c" ) )) recordLevelMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "cN2[7}N4P\014@" ) )) timerMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "qO\042A?}N" ) )) addNameMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "cN2I7|N(n3u" ) )) filenameMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "sD(i7bF\011\177;~" ) )) confirmOpenMethod = methods[i];
                  else if( methods[i].getName().equals( decryptString( "sD(i7bF\024j=\177Y\042" ) )) confirmRecordMethod = methods[i];
               }
            } catch( Exception e ) { System.out.println( decryptString( "" )+e ); }
      }
      
      // Starting the thread last means the worker never dispatches before window, appletObject and
      // the method fields are set.
      this.start();
   }   
   
   public int getStatusNum() { return statusNum; }
   public String getStatusStr() { return statusStr; }
   
   /**
    * The applet interface receives the number first, while the script function receives the text
    * first. For example, setStatus_RP(3, "ok") queues {"3","ok"} in mode 2 and {"ok","3"} in the
    * other modes.
    */
   synchronized public void setStatus_RP( int num, String str )
   {
      statusNum = num;
      statusStr = str;
      if( Settings.interfaceMode == 2 )
      {
         if( statusMethod == null ) return;
         String[] args = { String.valueOf( num ), str };
         queueCall( statusMethod, args );
      }
      else {
         String[] args = { str, String.valueOf( num ) };
         queueCall( decryptString( "cN2\134*q_3|\001B{" ), args );
      }
   }
   
   public void report_RP( int num, String str )
   {
      if( Settings.interfaceMode == 2 )
      {
         if( reportMethod == null ) return;
         String[] args = { String.valueOf( num ), str };
         queueCall( reportMethod, args );
      }
      else {
         String[] args = { str, String.valueOf( num ) };
         queueCall( decryptString( "bN6`,dt\024_" ), args );
      }
   }  
   
   public void setTimer_RP( String secs ) {     
	   // lastTimer is updated before the mode check, so a value dropped because timerMethod is
	   // null still counts as sent.
	   if( !secs.equals( lastTimer ) ) {           
	            lastTimer = secs;
	            if( Settings.interfaceMode == 2 ) {
	               if( timerMethod == null ) return;
	               String[] args = { secs };
	               queueCall( timerMethod, args );
	            }
	            else {
	               String[] args = { secs };
	            	queueCall( decryptString( "cN2[7}N4P\014@" ), args );
	            }
	   }     
	}  
   
   public void confirmRecord( int ok, String filename ) {
      if( Settings.interfaceMode == 2 ) {
         if( confirmRecordMethod == null ) return;
         // The argument order follows setStatus_RP: the flag comes first for the applet interface,
         // the filename first for the script call.
         String[] args = { String.valueOf( ok ), filename };
         queueCall( confirmRecordMethod, args );
      }
      else {
         String[] args = { filename, String.valueOf( ok ) };
         queueCall( decryptString( "sD(i7bF\024j=\177Y\042" ), args );
      }
   }
   
   public void confirmOpen( int ok, String filename ) {
      if( Settings.interfaceMode == 2 ) {
         if( confirmOpenMethod == null ) return;
         String[] args = { String.valueOf( ok ), filename };
         queueCall( confirmOpenMethod, args );
      }
      else {
         String[] args = { filename, String.valueOf( ok ) };
         queueCall( decryptString( "sD(i7bF\011\177;~" ), args );
      }
   }
   
   public void setFilename( String file ) {
      if( Settings.interfaceMode == 2 ) {
         if( filenameMethod == null ) return;
         String[] args = { file };
         queueCall( filenameMethod, args );
      }
      else {
         String[] args = { file };
         queueCall( decryptString( "cN2I7|N(n3u" ), args );
      }
   }
   
   public void addName( String name ) {
      if( Settings.interfaceMode == 2 ) {
         if( addNameMethod == null ) return;
         String[] args = { name };
         queueCall( addNameMethod, args );
      }
      else {
         String[] args = { name };
         queueCall( decryptString( "qO\042A?}N" ), args );
      }
   }
   
   public void setRecordLevel( int val )
   {
      // With the built-in indicator the value goes only to that indicator, and no interface call
      // is queued.
      if ( Settings.useInternalIndicator ) {
      	levelIndicator.setIndicatorValue( val );
      	return;
      }
      
      if( Settings.interfaceMode == 2 ) {
         // In mode 2 a missing recordLevelMethod returns here, which also skips the level-handle
         // call below.
         if( recordLevelMethod == null ) return;
         Object[] args = { String.valueOf( val ) };
         queueCall( recordLevelMethod, args );
      }
      else {
         String[] args = { String.valueOf( val ) };
         queueCall( decryptString( "cN2];sD4k\022u]#c" ), args );
      }
      
      if( Settings.useArappletHandle && !Settings.useJavaInterface ) {
         if( levelMethod == null ) return;
         // The handle's method receives an Integer rather than a string, and its Method key shares
         // the table with the script-name keys.
         Object[] args = { new Integer( val ) };
         queueCall( levelMethod, args );
      }
   }
   
   public boolean isInterfaceAlive()
   {
      // Returns true only when the mode 2 interface applet was found; in the other modes
      // appletObject stays null.
      if( appletObject != null ) return true;      
      return false;
   }
   
   // while the worker is dispatching, waits until it is done, then queues the call
   private void queueCall( Object fun, Object arg )
   { 
      if( !busy ) {
         pendingCalls.put( fun, arg );
         return;
      }      
      // Polls in 100 ms steps rather than waiting on a monitor; an interrupted sleep is ignored
      // and the check simply repeats.
      while( true ) {
         try { Thread.currentThread().sleep( 100 ); }
         catch( InterruptedException e ) {}       
         if( !busy ) break;
      }      
      pendingCalls.put( fun, arg );
   }   
   
   public void run()
   {      
      while( true ) {
         if( !running ) break;
         // When the table is empty the worker checks again every 100 ms. running is tested once
         // per pass, so shutdown takes effect after the current round.
         if( pendingCalls.size() == 0 ) {  // sleep for a bit
            try { Thread.currentThread().sleep( 100 ); } 
            catch( java.lang.InterruptedException e ) {}
            continue;
         }         
         synchronized( pendingCalls ) {  // a call queued meanwhile waits for the clear
         busy = true;
         // Each key is read together with its argument array. The table is cleared only after the
         // loop, so each queued call is handled once per round.
         for( Enumeration e = pendingCalls.keys(); e.hasMoreElements(); ) { 
            if( Settings.interfaceMode == 2 ) {
               // Java interface: keys are methods of the interface applet
               Method method = (Method) e.nextElement();
               Object[] args = (Object[]) pendingCalls.get( method );
               try {
                  // The level method goes to appletHandle and every other method goes to
                  // appletObject. An exception from one call is logged and does not stop the rest
                  // of the round.
                  if( Settings.useArappletHandle && !Settings.useJavaInterface
                        && method.getName().equals( decryptString( "cN2C;fN*" ) ) )
                     method.invoke( appletHandle, args );
                  else
                     method.invoke( appletObject, args );
               } catch( Exception ex ) {
                  System.out.println( decryptString( "" )+method.toString()+decryptString( "" )+ex );
               }
               continue;
            }
            Object fun = e.nextElement();
            // Keys whose class name matches the decoded constant are cast to Method and invoked on
            // appletHandle; outside mode 2 only setRecordLevel queues such a key. All other keys
            // are script function names.
            String key = fun.getClass().toString();
            if( key.equals( decryptString( "sG'|-0A'y?>G'a9>Y#i2uH2!\023u_.`:" ) )) {
               if( Settings.useArappletHandle && !Settings.useJavaInterface ) {
                  Method method = (Method) fun;
                  Object[] args = (Object[]) pendingCalls.get( method );
                  if( appletHandle != null ) {
                     try { method.invoke( appletHandle, args ); }
                     catch( Exception ex ) { System.out.println( decryptString( "" ) ); }
                  }
               }
               continue;
            }
            // JSObject interface: keys are script function names
            String str = (String) fun;
            String[] args = (String[]) pendingCalls.get( str );
            // Builds the call from the name, an opening parenthesis, each argument in single
            // quotes separated by commas, and a decoded suffix. For example, name f with args
            // {"a","1"} gives f('a','1' followed by that suffix.
            str += "(";
            for( int i = 0; i < args.length; i++ )
               str += ( i==0?"":"," )+"'"+( args[i]+"'" );
            str += decryptString( "9" );
            
            try {
               // Each script runs on its own thread, so its retries do not hold up this loop. The
               // evaluations are not awaited and may finish after the table is cleared.
               ScriptEvalThread evalThread = new ScriptEvalThread( this, str );
               evalThread.start();
            } catch( Exception ex ) {
               System.out.println( decryptString( "" )+ex );
               busy = false;
            }
         }
         
         pendingCalls.clear();
         busy = false;
         }
      }
   }   
   
   /**
    * Calls still in the table when the worker sees this flag are never dispatched.
    */
   public void shutdown()
   {
      running = false;
   }
   
   /**
    * Gives ScriptEvalThread access to the window, which is null when the JSObject lookup failed.
    */
   static JSObject getWindow( AppletCallQueue caller )
   {
      return caller.window;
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
   	   	   	case 0: cipher[i] = (char) (cipher[i]^16); break;
   	   	   	// Addition binds tighter than ^, so positions with i % 5 equal to 1 use key 9+34 = 43,
   	   	   	// and the default case uses 12*4+46 = 94; for example, position 6 (6 % 5 = 1) is XORed
   	   	   	// with 43.
   	   	   	case 1: cipher[i] = (char) (cipher[i]^9+34); break;
   	   	   	case 2: cipher[i] = (char) (cipher[i]^70); break;
   	   	   	case 3: cipher[i] = (char) (cipher[i]^15); break;
   	   	   	default: cipher[i] = (char) (cipher[i]^12*4+46); break; 
   	   	   }
   	   	   i++;
   	   }
   	   
   	   return new String( cipher );
   }
}
