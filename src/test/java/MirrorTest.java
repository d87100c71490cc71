/*
 * Tests a Processing sketch end to end over a socat pseudo-terminal pair: the sketch connects to
 * the linked /dev/ttyUSB end, and the test holds the other end through jssc, acting as the board.
 * Setup pairs the ports, opens the board end, starts the sketch with System.out captured and waits
 * for "Ready!". All tests share one sketch, board port and output buffer. Each frame call
 * connects, clears msgRx, writes command lines, then waits until "~Disp" is received and drawFlag
 * is 0 before pixels are read. The Esc test runs main in a second JVM on its own port pair.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import jssc.SerialPort;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Runs the sketch in a real window (Xvfb in CI) against a socat pseudo-terminal pair: the sketch's
 * Serial finds one end as a /dev/ttyUSB port, the test plays the board on the other end.
 */
public class MirrorTest {

/**
 * Holds everything the sketch prints from start onward and is never cleared, so a test can also
 * find text printed during earlier tests.
 */
static final ByteArrayOutputStream out = new ByteArrayOutputStream();
static Proc_OLED_Mirror sketch;
static Process socat;
static SerialPort board;

@BeforeClass
public static void startSketchAndBoard () throws Exception
  {
    socat = pair ( "/dev/ttyUSB7", "/tmp/oled-board7" );
    board = open ( "/tmp/oled-board7" );
    start ();
  }

@AfterClass
public static void stopBoard () throws Exception
  {
    // Right-clicking the port field closes the sketch's port before the board end and socat go
    // away.
    press ( 250, 880, PApplet.RIGHT );
    board.closePort ();
    socat.destroy ();
  }

// The exit test's sketch runs here, in a JVM of its own: it connects, then presses Esc.
public static void main ( String[] args )
  {
    start ();
    connect ( args[0] );
    // Key code and char 27 are both Esc; escapeSendsGoodbyeToTheBoard checks the sketch's answer
    // on the other end.
    sketch.postEvent ( new KeyEvent ( null, 0, KeyEvent.PRESS, 0, (char) 27, 27, false ) );
  }

static Process pair ( String port, String end ) throws Exception
  {
    // raw,echo=0 passes bytes through unchanged and stops written lines from echoing back to the
    // writer; link= creates the named symlinks.
    Process p = new ProcessBuilder ( "socat", "pty,link=" + port + ",raw,echo=0", "pty,link=" + end + ",raw,echo=0" ).start ();
    // socat creates its links asynchronously, so the ports are not used until both paths exist.
    waitFor ( () -> new File ( port ).exists () && new File ( end ).exists () );
    return p;
  }

static SerialPort open ( String end ) throws Exception
  {
    SerialPort p = new SerialPort ( end );
    p.openPort ();
    // 115200 baud, 8 data bits, 1 stop bit, parity 0 (none).
    p.setParams ( 115200, 8, 1, 0 );
    return p;
  }

static void start ()
  {
    // Autoflush sends each println into the buffer at once, and replacing System.out before the
    // sketch is built also captures its boot output.
    System.setOut ( new PrintStream ( out, true ) );
    sketch = new Proc_OLED_Mirror ();
    PApplet.runSketch ( new String[] { "Proc_OLED_Mirror" }, sketch );
    waitFor ( () -> out.toString ().contains ( "Ready!" ) );
  }

static void pause ( int ms )
  {
    try { Thread.sleep ( ms ); } catch ( InterruptedException e ) { throw new RuntimeException ( e ); }
  }

static void waitFor ( BooleanSupplier done )
  {
    // Polls up to 1000 times at 20 ms (about 20 s), then asserts once more, so a timeout fails the
    // test instead of passing silently.
    for ( int i = 0; i < 1000 && !done.getAsBoolean (); i++ ){ pause ( 20 ); }
    assertTrue ( done.getAsBoolean () );
  }

static boolean received ( SerialPort end, String text, int ms ) throws Exception
  {
    String got = "";
    // Makes ms / 20 reads, e.g. 3000 ms gives 150, and joins them, because the text can arrive
    // split across reads; readString gives null when nothing is waiting.
    for ( int i = 0; i < ms / 20 && !got.contains ( text ); i++ )
      {
        String s = end.readString ();
        if ( s != null ){ got += s; }
        pause ( 20 );
      }
    return got.contains ( text );
  }

static void press ( int x, int y, int button )
  {
    sketch.postEvent ( new MouseEvent ( null, 0, MouseEvent.PRESS, 0, x, y, button, 1 ) );
    sketch.postEvent ( new MouseEvent ( null, 0, MouseEvent.RELEASE, 0, x, y, button, 1 ) );
    // The 300 ms pause lets the sketch handle the queued events before the caller checks its
    // state.
    pause ( 300 );
  }

// Left clicks on the port field until the sketch has the port open with the link on.
static void connect ( String port )
  {
    // Stops once msgCOM matches and Link is on, or after 20 clicks; the assert afterwards checks
    // only the port name.
    for ( int i = 0; i < 20 && !( port.equals ( sketch.msgCOM ) && sketch.Link ); i++ )
      { press ( 250, 880, PApplet.LEFT ); }
    assertEquals ( port, sketch.msgCOM );
  }

// Sends the lines as the board does, one at a time, and waits for the repaint that "~Disp" asks for.
static void frame ( String... lines ) throws Exception
  {
    connect ( "/dev/ttyUSB7" );
    // Clearing msgRx keeps the wait from being met by the previous frame's "~Disp".
    sketch.msgRx = "";
    for ( String line : lines ){ board.writeString ( line + "\n" ); pause ( 10 ); }
    waitFor ( () -> sketch.msgRx.equals ( "~Disp" ) && sketch.drawFlag == 0 );
  }

/**
 * get returns ARGB; the mask drops the alpha byte so values compare as plain RGB.
 */
static int rgb ( int x, int y )
  { return sketch.get ( x, y ) & 0xFFFFFF; }

static boolean lit ( int x, int y )
  { return rgb ( x, y ) == 0xFFFFFF; }

static boolean litInRow ( int y, int x0, int x1 )
  {
    for ( int x = x0; x <= x1; x++ ){ if ( lit ( x, y ) ){ return true; } }
    return false;
  }

@Test
public void startShowsTheWindowAndThePortItTried ()
  {
    // Only output before the first "Ready!" counts as boot output.
    String boot = out.toString ().split ( "Ready!" )[0];
    assertTrue ( boot.contains ( "/dev/" ) );
    assertEquals ( 1580, sketch.width );
    assertEquals ( 940, sketch.height );
  }

@Test
public void crosshairFollowsTheMouseUntilTheCornerIsClickedAgain ()
  {
    press ( 5, 5, PApplet.LEFT );
    sketch.postEvent ( new MouseEvent ( null, 0, MouseEvent.MOVE, 0, 700, 300, 0, 0 ) );
    // A red channel above 120 at (30,300) and at (700,50) means the horizontal and vertical lines
    // through the mouse at (700,300) are drawn.
    waitFor ( () -> rgb ( 30, 300 ) >> 16 > 120 && rgb ( 700, 50 ) >> 16 > 120 && rgb ( 765, 312 ) == 0xFFFFFF );
    press ( 5, 5, PApplet.LEFT );
    waitFor ( () -> sketch.mON == 0 && rgb ( 700, 50 ) >> 16 < 120 );
  }

@Test
public void frameIsMirroredOnThePanel () throws Exception
  {
    frame ( "~Clr", "~SetFnt(10)", "~SetAlg(0)", "~SetCol(1)", "~DrwStr(0,0,Hello)", "~DrwRec(0,20,40,20)",
            "~DrwBar(60,20,30,10)", "~DrwLin(0,63,127,40)", "~Disp" );
    assertTrue ( litInRow ( 170, 83, 400 ) );
    assertTrue ( lit ( 83, 400 ) );
    assertFalse ( lit ( 300, 426 ) );
    assertTrue ( lit ( 908, 371 ) );
    assertTrue ( lit ( 781, 662 ) );
  }

@Test
public void colourBrightnessAndAlignmentApplyToTheCommandsAfterThem () throws Exception
  {
    frame ( "~Clr", "~SetLux(0)", "~DrwBar(0,0,10,10)", "~SetCol(0)", "~DrwBar(20,0,10,10)", "~SetCol(1)",
            "~SetLux(255)", "~SetAlg(1)", "~SetFnt(16)", "~DrwStr(127,30,Hi)", "~Disp" );
    // A bar at brightness 0 still draws dim grey 0x202020, while colour 0 draws black.
    assertEquals ( 0x202020, rgb ( 138, 151 ) );
    assertEquals ( 0x000000, rgb ( 358, 151 ) );
    // With alignment 1 and x at 127, the text must end left of window column 1490.
    assertTrue ( litInRow ( 560, 1300, 1479 ) );
    assertFalse ( litInRow ( 560, 1490, 1579 ) );
  }

@Test
public void badCommandsPrintErrorsAndLinesWithoutTildeAreIgnored () throws Exception
  {
    frame ( "~Clr", "~DrwBar(1,2)", "~Foo(1)", "DrwBar(0,0,5,5)", "~Disp" );
    // Of the five lines, only ~Clr and ~Disp are valid commands, giving 2; the malformed and
    // unknown ones print errors, and the line without a tilde is dropped silently.
    assertEquals ( 2, sketch.CmdNum );
    assertTrue ( out.toString ().contains ( "Error - DrwBar(1,2)" ) );
    assertTrue ( out.toString ().contains ( "Error - Foo(1)" ) );
    assertFalse ( lit ( 100, 110 ) );
  }

@Test
public void barIsClippedAtThePanelEdge () throws Exception
  {
    frame ( "~Clr", "~DrwBar(120,10,30,5)", "~Disp" );
    assertTrue ( lit ( 1458, 228 ) );
    assertFalse ( lit ( 1568, 228 ) );
  }

@Test
public void moreThanHundredCommandsAreAllKeptAndDrawn () throws Exception
  {
    // More than 100 commands come before the bar, so the bar is drawn only if the command list
    // grows past 100.
    String[] lines = new String[152];
    lines[0] = "~Clr";
    for ( int i = 1; i < 150; i++ ){ lines[i] = "~SetCol(1)"; }
    lines[150] = "~DrwBar(0,0,4,4)";
    lines[151] = "~Disp";
    frame ( lines );
    assertEquals ( 150, sketch.CmdNum );
    assertTrue ( lit ( 105, 118 ) );
  }

@Test
public void rightClickOnThePortFieldClosesThePort ()
  {
    connect ( "/dev/ttyUSB7" );
    press ( 250, 880, PApplet.RIGHT );
    assertEquals ( "----", sketch.msgCOM );
    assertTrue ( out.toString ().contains ( "COM Closed" ) );
  }

@Test
public void lampSwitchesTheKeepAliveOffAndOn () throws Exception
  {
    connect ( "/dev/ttyUSB7" );
    assertTrue ( received ( board, "~", 3000 ) );
    press ( 1310, 880, PApplet.LEFT );
    assertEquals ( "Off", sketch.msgTx );
    // Drains keep-alive bytes already buffered, so the next check sees only bytes sent after the
    // lamp is switched off.
    board.readString ();
    assertFalse ( received ( board, "~", 2500 ) );
    press ( 1310, 880, PApplet.LEFT );
    assertTrue ( received ( board, "~", 3000 ) );
  }

@Test
public void lampIsGreenWhileTheBoardTalksAndRedAfterTheTimeout () throws Exception
  {
    frame ( "~Disp" );
    assertEquals ( 0x00FF64, rgb ( 1313, 880 ) );
    // Setting TxLamp to 2 by hand makes the lamp turn red without waiting out the timeout.
    sketch.TxLamp = 2;
    waitFor ( () -> rgb ( 1313, 880 ) == 0xFF0064 );
  }

@Test
public void escapeSendsGoodbyeToTheBoard () throws Exception
  {
    Process link = pair ( "/dev/ttyUSB8", "/tmp/oled-board8" );
    SerialPort end = open ( "/tmp/oled-board8" );
    // Starts main with the same java binary and classpath, giving it the second port as args[0].
    Process mirror = new ProcessBuilder ( System.getProperty ( "java.home" ) + "/bin/java", "-cp",
        System.getProperty ( "java.class.path" ), "MirrorTest", "/dev/ttyUSB8" ).inheritIO ().start ();
    try
      {
        // The 40 s limit covers the child JVM starting its own sketch and connecting before it
        // presses Esc.
        assertTrue ( received ( end, "XX.", 40000 ) );
      } finally { mirror.destroyForcibly (); end.closePort (); link.destroy (); }
  }
}
