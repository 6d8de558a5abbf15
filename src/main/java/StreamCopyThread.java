/*
 * Copies an input stream into an AudioSink on its own thread, which the constructor starts. Before
 * copying, it fills the shared Settings progress fields with the stream's total duration. The sink
 * is reset first and is always marked at end of stream, whether copying ends normally or with an
 * exception.
 */
import java.io.InputStream;

class StreamCopyThread extends Thread
{
   StreamPlayer recorder;
   InputStream input;
   AudioSink sink;
   public int count = 0;
   boolean finished = false;
   boolean repeat = false;
   RPApplet applet;
   
   public StreamCopyThread( RPApplet applet, StreamPlayer recorder, InputStream input, AudioSink sink, 
   	boolean repeat )
   {
      this.applet = applet;
      this.recorder = recorder;
      this.input = input;
      this.sink = sink;
      this.repeat = repeat;
      this.start();
   }
   
   public void run()
   {
      int len;
      byte jvmbuf[] = new byte[300];
      sink.reset();
      int oldPriority = Thread.currentThread().getPriority();
      Thread.currentThread().setPriority( oldPriority + 1 );
      
      try {
         // Seconds equal bytes × 8 / (kbitRate × 1000). For example, byteCount 120000 at kbitRate
         // 32 gives 960 / 32 = 30 s, so secs is 30, mins 0 and hours 0.
         Settings.totalProgressSecs = ( Settings.byteCount * 0.008 / Settings.kbitRate );    // total progress in seconds
         Settings.progressSecs = ((int)Settings.totalProgressSecs) % 60;    // seconds
         Settings.progressMins = ((int)( Settings.totalProgressSecs / 60 )) % 60;    // minutes
         Settings.progressHours = (int)( Settings.totalProgressSecs / 3600 );    // hours
         len = input.read( jvmbuf, 0, jvmbuf.length );
         // read returns -1 at end of stream, which ends the loop; data moves in chunks of up to
         // 300 bytes, and the thread yields after each read.
         while( len > 0 ) {
            sink.write( jvmbuf, len );
            len = input.read( jvmbuf, 0, jvmbuf.length );
            Thread.currentThread().yield();
         }
      } catch( Exception exception ) {
         // a failed read or write ends the copy
      } finally {
         sink.setEOF();
      }
   }
}
