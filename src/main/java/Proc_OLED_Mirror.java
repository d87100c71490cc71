/*
 * Mirrors a 128 by 64 one-colour display in a window: drawing commands arrive as "~"-prefixed
 * lines on a serial port and are stored in Cmd$. Once "~Disp" arrives, they are replayed onto a
 * background image, scaled by XYmult. serialEvent gathers text until a line feed arrives, then
 * stores the command, sets Disp and asks for a redraw, or arms ClrFlg so the next command starts a
 * fresh list. draw repaints only while drawFlag is set, then sends queued output in paced slots.
 * It also runs a roughly 20 ms tick for the receive-lamp timeout, the keep-alive "~" and mouse
 * repeat. The Extract helpers hand back results only through the shared fields Var0 to Var3, Txt$
 * and OK, so callers read these straight after each call.
 */
import processing.core.PApplet;
import processing.core.PImage;
import processing.serial.Serial;

public class Proc_OLED_Mirror extends PApplet {

//--Define Global Vars ennd Objects----------------------------------------
PImage img, fore;
Serial usbPort;
int   BB = 255,  BG = 255,  BR = 255;
/**
 * Bright is the grey level used whenever Ink is nonzero; setBrightness keeps it within 32 to 255.
 */
int   Bright   = 255,  Ch_Cnt = 0;
boolean ClrFlg = false;
int   CmdIdx  = 0;
        String CmdName$ = "";
 int    CmdNum  = 0;
int   CmdPnt    = 0;
/**
 * comFlag is 1 while a port is open and 0 otherwise; comPnt indexes Serial.list() and is advanced
 * before each open attempt.
 */
int   comFlag = 0,  comListLength = 0,  comPnt = 0;
        String comName = "",  CR = "\r\n",  data = "";
boolean Disp = false;
int   drawFlag = 1;
int   FontSize = 110;
/**
 * Ink 0 draws black and any other value draws at Bright; interval is the tick length in
 * milliseconds used in draw.
 */
int   Ink     = 1,  interval = 20,  keyDwn = 0;
int   JoyX0 = 237,  JoyX1 = 595;
boolean keySHIFT = false, Link = false;
int   LF = 10, LastVal,  mDwn = 0,  mB,  mON; int mX, mY, mXD;
        String msgCh = "0",  msgCOM = "None",  msgRx = "Rx field",  msgTx = "Off";
int   nextTxms = 0,  nextMillis = 0;
boolean OK = true;
        String Released$ = "23/01/2022",  Rx$ = "";
        /**
         * TR, TG and TB colour the status text fields; TextAlign 0 is left, 1 is right and
         * anything else is centre; TxAuto and TxLamp count ticks.
         */
        int TB = 0, TextAlign = 2, TG = 0, TR = 0,  TxAuto = 0,  TxLamp = 0;
        String Txt$ = "";
int   Var0, Var1, Var2, Var3;
/**
 * TxInt is the milliseconds between transmit slots and TxMaxLen the most characters written in one
 * slot.
 */
int   TxInt = 90,  TxMaxLen = 64;
/**
 * X00 and Y00 are the window pixel of display cell (0,0) and XYmult the pixels per cell, so cell
 * (10,5) maps to 83+110=193, 96+55=151.
 */
int   X00 = 83,  XYmult = 11;
int   Y00 = 96;

//--Start-up routine to initialise variables & setup environment-----------
public void setup ()
  {
    mON     = 0;
    img = loadImage ( "OLED Mirror.png" );
    fore    = loadImage ( "OLED Foregnd.png" );

    surface.setTitle ( "OLED MIrror vB0" );
 
    textSize (15);
  
    // comPnt is incremented before use, so with two or more ports the first attempt opens index 1;
    // with a single port it wraps to 0.
    getCOMPort ();
    println ( "Ready!" );
    println ( displayWidth );
    surface.setLocation ( 170, 0 );
    
  }  

//--Fast loop timed by Millis()--------------------------------------------
String[]  Cmd$ = new String[100];

public void draw ()
  {
    // The whole window is rebuilt only when something sets drawFlag. Processing's
    // background(PImage) needs img to match the 1580 by 940 window.
    if ( drawFlag > 0 )
      {
        background ( img );
        // Commands are drawn after the background and before fore, so the foreground image lies
        // over the mirrored pixels.
        if ( Disp ){ drawCmds (); }
        image ( fore, 0, 0 );
        drawCOMMsg ();
        drawRxMsg  ();
        drawTxMsg  ();
        drawTxLamp ();
        drawFlag = 0;
      }

    if ( mON > 0 ) { drawMouseXY (); }
    
    // Transmit pacing: the next slot advances by TxInt, but if the sketch has fallen behind it
    // restarts from now, so missed slots are not sent in a burst.
    if ( millis () >= nextTxms )
      {
        nextTxms += TxInt;
        if ( nextTxms < millis () ){ nextTxms = millis() + TxInt; }
        // With no port open, anything queued is dropped instead of waiting for a port.
        if ( comFlag > 0 )
          { usbPortOp (); } else {usbBuff="";} 
      }

    // A tick fires once more than interval ms have passed, so each tick lasts at least 21 ms.
    if ( millis () - nextMillis > interval )
      {
        nextMillis = millis();
        
        // serialEvent sets TxLamp to 500, so without a new "~" line the lamp turns off after
        // roughly ten seconds of ticks.
        if ( TxLamp > 0 )
          { TxLamp--; if ( TxLamp == 0 ) {println("Timout"); drawFlag = 1;}}

        // Every 50 ticks, about once a second, a "~" is queued while Link is on; usbPortWrite
        // replaces whatever was still queued.
        TxAuto++;
        if ( TxAuto >= 50 )
          {
            TxAuto = 0;
            if ( Link )         
              {
                usbPortWrite("~"); 
                msgTx="~";
              }
          }

        // mousePressed sets mDwn to 25, so mouseDown first runs after 25 ticks and then every 5
        // ticks while held; mouseReleased zeroes it to stop the repeat.
        if ( mDwn > 0 )
          {
            mDwn--;
            if ( mDwn < 1 )
              {
                mDwn = 5;
                mouseDown ();
              }
          }
        
      }    
  }
  
//--Key Pressed-----------------------------------------------------------
public void keyPressed ()
  { 
    keyDwn = 1;    
    if ( keyCode == SHIFT ){ keySHIFT = true;  }
  }

//--Key Released----------------------------------------------------------
public void keyReleased ()
  { 
    keyDwn = 0;
    keySHIFT = false;
  }

//--Mouse Dragged event---------------------------------------------------
public void mouseDragged ()
  {
    mX = mouseX;
    mY = mouseY;
  }

//--Mouse down event------------------------------------------------------
public void mouseDown ()
  {
    
  }

//--Mouse moved event-----------------------------------------------------
public void mouseMoved ()
  {
    mX = mouseX;
    mY = mouseY;
    // Repaints so the coordinate overlay follows the pointer.
    if ( mON > 0 ){ drawFlag = 1; }
  }
  
//--Mouse pressed event---------------------------------------------------
public void mousePressed ()
  {
    mX = mouseX;
    mY = mouseY;
    mB = mouseButton;
    mDwn = 25; 
    cursor (HAND);
    
    // The 18 by 18 pixel top-left corner toggles the overlay; switching it off repaints to erase
    // the crosshair, while switching on waits for the next mouse move.
    if ( mX < 18 && mY < 18 )
      {
        if ( mON < 1 )
          {
            mON = 1;
          } else { mON = 0; drawFlag = 1;}
      }
    
    // This region covers the lamp drawn by drawTxLamp; a click toggles Link and the transmit field
    // text.
    if ( mX >= 1298 && mX <= 1328 && mY >= 856 && mY <= 905 )
      {
        Link = !Link; 
        drawFlag = 1;
        if ( Link ){ msgTx = "~"; }  
        else { msgTx = "Off"; }
      }

    // In the COM field, a left click moves on to the next listed port and a right click closes the
    // port.
    if ( mX >= 191 && mX <= 328 && mY >= 856 && mY <= 905 )
      {
        if ( mouseButton == LEFT )    
          {
            getCOMPort ();
          } else  if ( mouseButton == RIGHT ) 
            {
              closeCOMPort ();
            }
      }
    
  }
  
//--Mouse Released event--------------------------------------------------
public void mouseReleased ()
  {
    mX = mouseX;
    mY = mouseY;
    cursor (ARROW);
    mDwn = 0;
  }

// incoming data on the serial port
public synchronized void serialEvent ( Serial usbPort )
  {
    // Any incoming data pushes the next transmit slot to 10 ms from now.
    nextTxms = millis() + 10;

    // readString returns whatever bytes are ready, so a line can arrive in pieces; data collects
    // them until a line feed (LF is 10).
    Rx$ = usbPort.readString();
    data += Rx$;

    int RxLF = data.indexOf ( LF );
    if ( RxLF >=0 )
      {
        // Only lines starting with "~" are used; the whole buffer is cleared after any line,
        // handled or not.
        if ( data.indexOf ( "~") == 0 )
          { 
            TxLamp = 500; 
            // trim drops the trailing "\r\n", so "~Disp\r\n" compares equal to "~Disp".
            data = trim(data);
            if ( data.equals ("~Clr") ){ ClrFlg = true; }
            else if ( data.equals ("~Disp") )
              {
                Disp = true; msgRx = data;
                if ( mON < 1 )
                  { drawFlag = 1; }
              } else 
                {
                  // After "~Clr", the list is reset only when the next command arrives, so the old
                  // picture stays visible until then.
                  if ( ClrFlg ) { ClrFlg = false; CmdNum = 0; Disp = false; }
                  // The stored command has its leading "~" removed; a full list grows with expand().
                  if ( CmdNum >= Cmd$.length ){ Cmd$ = expand ( Cmd$ ); }
                  Cmd$[CmdNum] = data.substring(1);
                  CmdNum++;
                }
          } 
        data = "";
      }
    
  }

//--Added subroutines-----------------------------------------------------
public void drawBar ( int zX, int zY, int zW, int zH)
  {
    // Converts width and height into inclusive end coordinates so they can be clamped to the 128
    // by 64 display grid.
    int zX1 = zX + zW - 1;
    int zY1 = zY + zH - 1;
    
    // Clamps to the grid in cell units, e.g. drawBar(120,60,20,10) gives end cells 127 and 63, so
    // width 8 and height 4, then pixels 1403, 756, 88, 44.
    if ( zX < 0 ){ zX = 0; } if ( zX1 > 127 ){ zX1 = 127; }
    if ( zY < 0 ){ zY = 0; } if ( zY1 > 63  ){ zY1 = 63;  }

    zW = zX1 - zX + 1;
    zH = zY1 - zY + 1;
    
    zX = X00 + ( zX * XYmult );
    zY = Y00 + ( zY * XYmult );
    zW *= XYmult;
    zH *= XYmult;

    if ( Ink == 0 )
      { stroke ( 0, 0, 0 ); fill ( 0, 0, 0 ); }
      else {stroke ( Bright, Bright, Bright ); fill ( Bright, Bright, Bright ); }
    strokeWeight ( XYmult );

    rect ( zX, zY, zW, zH );
  }

/**
 * Both this and serialEvent are synchronized on the sketch, so the list cannot change while it is
 * being replayed.
 */
public synchronized void drawCmds ()
  {
    if ( CmdNum < 1 ){ return; }

    CmdPnt = 0;
    while ( CmdPnt < CmdNum )
      {
        // Entries need a name of one or more characters before "("; entries without "(" only set
        // CmdName$ and draw nothing.
        CmdIdx = Cmd$[CmdPnt].indexOf("(");
        if ( CmdIdx > 0 )
          {
            CmdName$=Cmd$[CmdPnt].substring(0,CmdIdx);
            if ( CmdName$.equals("DrwBar") )
              {
                Extract4Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                if ( OK )
                  {
                    drawBar(Var0,Var1,Var2,Var3);
                  } else { println("Error - " + Cmd$[CmdPnt]); }
              }
            else if ( CmdName$.equals("DrwLin") )
              {
                Extract4Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                if ( OK )
                  {
                    drawLine(Var0,Var1,Var2,Var3);
                  } else { println("Error - " + Cmd$[CmdPnt]); }
              }
            else if ( CmdName$.equals("DrwRec") )
              {
                Extract4Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                if ( OK )
                  {
                    drawRect(Var0,Var1,Var2,Var3);
                  } else { println("Error - " + Cmd$[CmdPnt]); }
              }
            else if ( CmdName$.equals("SetAlg") )
              {
                // Extract1Int does not touch OK, so the Set commands apply Var0 without a validity
                // check.
                Extract1Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                setAlign ( Var0 );
              }
            else if ( CmdName$.equals("SetCol") )
              {
                Extract1Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                Ink=Var0;
              }
           else if ( CmdName$.equals("SetFnt") )
              {
                Extract1Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                setFont ( Var0 );
              }
           else if ( CmdName$.equals("SetLux") )
              {
                Extract1Int(Cmd$[CmdPnt].substring(CmdIdx+1));
                setBrightness ( Var0 );
              }
            else if ( CmdName$.equals("DrwStr") )
              {
                // A malformed DrwStr is skipped without printing an error, unlike the other
                // commands.
                Extract2IntS(Cmd$[CmdPnt].substring(CmdIdx+1));
                if ( OK )
                  {
                    drawTxt ( Var0, Var1, Txt$);
                  }
              }
            else { println("Error - " + Cmd$[CmdPnt]); }
          }
          else
            { // no open brackets
              CmdName$=Cmd$[CmdPnt];
            }
        CmdPnt++;
      }
  }

public void drawCOMMsg ()
  {
     // The port name shows red while closed and blue while open.
     if ( comFlag < 1 )
       { 
         TR = 255; TG = 0; TB = 0;
       } else
           {
             TR = 0; TG = 0; TB = 255;
           }
    // This text size stays in effect for drawRxMsg and drawTxMsg, which draw after this in draw.
    textSize (30); 
    drawTxtCtrField ( msgCOM, 258, 882 ); 
  }

/**
 * Unlike drawBar, line ends are scaled but not clamped, so cells outside 0 to 127 and 0 to 63 draw
 * outside the display area.
 */
public void drawLine ( int zX0, int zY0, int zX1, int zY1)
  {
    if ( Ink == 0 )
      { stroke ( 0, 0, 0 ); }
      else {stroke ( Bright, Bright, Bright ); }
    strokeWeight ( XYmult );
    noFill();
    zX0 = X00 + ( zX0 * XYmult );
    zY0 = Y00 + ( zY0 * XYmult );
    zX1 = X00 + ( zX1 * XYmult );
    zY1 = Y00 + ( zY1 * XYmult );
    line ( zX0, zY0, zX1, zY1 );
  }

public void drawLineNow ( int zX0, int zY0, int zX1, int zY1)
  {
    line ( zX0, zY0, zX1, zY1 );
  }

int mXL, mYL;
public void drawMouseXY ()
  {
    // Draws only when the pointer has moved since the last overlay, tracked in mXL and mYL.
    if ( mX != mXL || mY != mYL )
      {
        stroke ( 255, 0, 0, 128 );
        strokeWeight ( 1 );
        line ( 0, mY, 1580, mY );
        line ( mX, 0, mX, 940 );
        
        int zX, zY;
        // The label switches sides past the window centre (790, 470), so it stays inside the
        // window.
        if ( mX > 790 ){ zX = mX - 70; } else { zX = mX + 6; }
        if ( mY > 470 ){ zY = mY - 38; } else { zY = mY + 8; }

        textSize ( 15 );
        stroke ( 0, 0, 0 );
        fill ( 255, 255, 255 ); 
        rect ( zX, zY, 64, 30 );
        fill (0, 0, 0);
        text ( "X=" + mX, zX + 4, zY + 14 );
        text ( "Y=" + mY, zX + 4, zY + 28 );
        mXL = mX; mYL = mY;
      }
  }

/**
 * Width and height are in cells and are not clamped; the thick stroke is centred on the outline.
 */
public void drawRect ( int zX, int zY, int zW, int zH)
  {
    if ( Ink == 0 )
      { stroke ( 0, 0, 0 ); }
      else {stroke ( Bright, Bright, Bright ); }
    strokeWeight ( XYmult );
    noFill ();
    zX = X00 + ( zX * XYmult );
    zY = Y00 + ( zY * XYmult );
    zW *= XYmult;
    zH *= XYmult;
    rect ( zX, zY, zW, zH );
  }

public void drawRxMsg ()
  {
    noStroke ();
    textAlign ( LEFT );
    drawTxtField ( msgRx, 412, 882 ); 
  }

public void drawTxtCtrField ( String zM, int zX, int zY )
  { 
    noStroke ();
    textAlign ( CENTER );
    fill ( TR, TG, TB ); 
    text ( zM, zX, zY+12 );
  }

public void drawTxLamp ()
  {
    stroke ( 0, 0, 0 );
    strokeWeight ( 1 );
    if ( TxLamp > 0 && Link ) 
      { fill (0, 255, 100); }
    else { fill (255, 0, 100); }
    // The lamp spans x 1298 to 1328 and y 858 to 905, inside the click region tested in
    // mousePressed.
    rect ( 1298, 1036-178,30,47 );
  }

public void drawTxMsg ()
  {
    noStroke ();
    textAlign ( LEFT );
    drawTxtField ( msgTx, 1060, 882 ); 
  }

public void drawTxt ( int zX, int zY, String zT$ )
  {
    zX = X00 + ( zX * XYmult );
    // The text baseline is placed FontSize pixels below the cell row, so zY is the top of the
    // text; e.g. zY 0 at FontSize 110 gives 96+110-5=201.
    zY=  Y00 + FontSize + ( zY * XYmult ) - 5;

    noStroke ();
    textSize ( FontSize );
    if ( Ink == 0 )
      { fill ( 0, 0, 0 ); }
      else {fill ( Bright, Bright, Bright ); }
    if ( TextAlign == 0 ) { textAlign ( LEFT ); } 
    else if ( TextAlign == 1 ) { textAlign ( RIGHT ); } 
    else { textAlign ( CENTER ); }
    text ( zT$, zX, zY );
  }

public void drawTxtField ( String zM, int zX, int zY )
  {
    noStroke ();
    fill ( TR, TG, TB ); 
    text ( zM, zX+4, zY+12 );
  }



public void closeCOMPort ()
  {
    if ( comFlag > 0 )
      {
        usbPort.clear ();
        usbPort.stop ();
        comFlag = 0; msgCOM = "----"; Link = false; drawFlag = 1; msgTx = "COM Closed"; println ( msgTx );
      }
  }

@Override
public void exit ()
  {
    // Sends "XX." at once, then waits 20 ms before exit.
    usbPortWrite ( "XX." ); usbPortOp (); delay ( 20 );
    super.exit ();
  }

public void Extract1Int ( String zCmd$ )
  { 
    // If ")" appears after the first character, the last character is dropped, so "5)" parses as
    // 5.
    CmdIdx = zCmd$.indexOf(")"); 
    if ( CmdIdx > 0 ){ zCmd$ = zCmd$.substring(0,zCmd$.length()-1); }
    Var0=parseInt(zCmd$);
  }

public void Extract4Int ( String zCmd$ )
  { 
    // For example "3,4,20,10)" yields Var0 to Var3 = 3, 4, 20, 10 and OK true; with fewer than
    // three commas OK stays false.
    OK=false;
    CmdIdx = zCmd$.indexOf(")");
    if ( CmdIdx > 0 ){ zCmd$ = zCmd$.substring(0,zCmd$.length()-1); }
    
    CmdIdx = zCmd$.indexOf(",");
    if ( CmdIdx < 0 )
      { return; }
    Var0=parseInt(zCmd$.substring(0,CmdIdx)); 
    zCmd$=zCmd$.substring(CmdIdx+1);
    
    CmdIdx = zCmd$.indexOf(",");
    if ( CmdIdx < 0 )
      { return; }
    Var1=parseInt(zCmd$.substring(0,CmdIdx)); 
    zCmd$=zCmd$.substring(CmdIdx+1);

    CmdIdx = zCmd$.indexOf(",");
    if ( CmdIdx < 0 )
      { return; }
    Var2=parseInt(zCmd$.substring(0,CmdIdx)); 
    zCmd$=zCmd$.substring(CmdIdx+1);

    Var3=parseInt(zCmd$);

    OK=true;
  }


public void Extract2IntS ( String zCmd$ )
  { 
    OK=false;
    CmdIdx = zCmd$.indexOf(")");
    if ( CmdIdx > 0 ){ zCmd$ = zCmd$.substring(0,zCmd$.length()-1); }
    
    CmdIdx = zCmd$.indexOf(",");
    if ( CmdIdx < 0 )
      { return; }
    Var0=parseInt(zCmd$.substring(0,CmdIdx)); 
    zCmd$=zCmd$.substring(CmdIdx+1);
    
    CmdIdx = zCmd$.indexOf(",");
    if ( CmdIdx < 0 )
      { return; }
    Var1=parseInt(zCmd$.substring(0,CmdIdx)); 
    zCmd$=zCmd$.substring(CmdIdx+1);

    // Everything after the second comma becomes the text, so "5,0,Hi, there)" gives Txt$ "Hi,
    // there".
    Txt$=zCmd$;    
    OK=true;
  }

public void getCOMPort ()
  {
    if ( comFlag > 0 )
      {
        closeCOMPort ();
        // An open port is closed and given 100 ms before the next one is tried.
        delay(100);
      }
    Link = false; msgTx="Off";
 
    comListLength = Serial.list().length;                           // get COM ports
    if ( comListLength > 0 )
      {
        comPnt++; 
        if ( comPnt >= comListLength ){ comPnt = 0; }
        comName = Serial.list() [comPnt];
        println ( comName );         
        try
          {
            // Opens at 115200 baud; if the constructor throws, the field shows "-Error-" and
            // comFlag stays 0.
            usbPort = new Serial ( this, comName, 115200 );
            comFlag = 1; msgCOM = comName; Link = true; msgTx = "~";
            msgTx = "USB Connected";     println ( msgTx );
          }
          catch ( Exception e )
            {
              comFlag = 0; msgCOM = "-Error-"; 
            }                     
      } else { comFlag = 0; msgCOM = "- NA -"; }
    drawFlag = 1;
  }

public int mapInt ( int zX, int zin_min, int zin_max, int zout_min, int zout_max )
  {    
    // Integer arithmetic truncates, e.g. mapInt(128,0,255,32,255) = 128*223/255+32 = 111+32 = 143.
    return ( zX - zin_min ) * ( zout_max - zout_min ) / ( zin_max - zin_min) + zout_min; 
  }

public void setAlign ( int zAl )
  {
    // Values 2 and 3 both centre the text.
    if ( zAl == 3 ) { zAl = 2; }
    TextAlign = zAl; 
  }

public void setBrightness ( int zB )
  { Bright = mapInt ( zB, 0, 255, 32, 255); }

public void setFont ( int zFs )
  {
    // The sizes are font heights times XYmult: 10 gives 110 and 16 gives 176; any other value
    // gives 264.
    if ( zFs==10){ FontSize=110; } else
      if ( zFs==16){ FontSize=176; } 
      else { FontSize=264; }
    textSize (FontSize);
  }

String  usbBuff = "";
int   usbLen = 0;
String  usbMsg = "";

public void usbPortOp ()
  {
     // Called once per transmit slot from draw, and once from exit; an empty buffer sends nothing.
     usbLen = usbBuff.length();
     if ( usbLen < 1 )
       { return; }
     // Sends at most TxMaxLen characters per slot, e.g. a 150-character buffer goes out as 64, 64
     // and 22 over three slots.
     if ( usbLen <= TxMaxLen )
        {
          usbPort.write ( usbBuff );
          usbBuff = "";
          usbLen  = 0;
        } else
            {
              usbPort.write ( usbBuff.substring ( 0, TxMaxLen ) );
              usbBuff = usbBuff.substring ( TxMaxLen, usbBuff.length() );
              usbLen=usbBuff.length();
            }        
  }

public void usbPortWrite ( String zmsg )
  {
    // Replaces rather than appends, so a newer message discards any unsent remainder.
    if ( comFlag > 0 ){ usbBuff = zmsg; } else {usbBuff = "";}
  }
    /**
     * The window size is set in settings(), since Processing requires size() there when the sketch
     * runs as plain Java.
     */
    public void settings() {  size (1580, 940); }
    /**
     * Launches the sketch by class name and passes through any command-line arguments.
     */
    static public void main(String[] passedArgs) {
        String[] appletArgs = new String[] { "Proc_OLED_Mirror" };
        if (passedArgs != null) {
          PApplet.main(concat(appletArgs, passedArgs));
        } else {
          PApplet.main(appletArgs);
        }
    }
}
