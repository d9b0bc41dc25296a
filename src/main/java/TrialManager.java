/*
 * Runs the trial and purchase screens shown in front of the game. It keeps the license state in a
 * record store, builds LCDUI lists and forms, and handles every command in one commandAction,
 * which picks its branch from screenState. Every show method sets screenState before calling show,
 * which registers this object as listener and, if a pendingAlert is set, shows that alert first.
 * The static entry points act on the single instance that start2 creates. Links open through
 * platformRequest, SMS sending and the trial countdown run on their own threads, and both threads
 * call back into the same screen methods.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class TrialManager implements CommandListener
{    
  //TRIAL MANAGER
  
  
  private final static String appTitle="Playdeck";
  /**
   * The record holds the fields in the exact order saveState writes them, and loadState must read
   * them back in that same order.
   */
  private final static String storeName="k5";
  private final static String siteRoot="http://www.playdeck.example";
  private final static String baseUrl="http://www.playdeck.example";
  
  public final static Command okCommand = new Command("OK",Command.OK,0);
  public final static Command cancelCommand = new Command("Cancel",Command.CANCEL,1);
  public final static Command buyCommand = new Command("Buy Now!",Command.OK,0);
  public final static Command exitCommand = new Command("Exit",Command.CANCEL,1);
  
  private final static String trialLabel="Play Trial";  
  private final static String purchaseLabel="Purchase Game";
  private final static String playLabel="Play";
  private final static String rateLabel="Rate This Game [link]";
  private final static String smsFriendLabel="Tell-A-Friend by SMS";
  private final static String emailFriendLabel="Tell-A-Friend by Email";
  private final static String moreGamesLabel="More Games";
  private final static String otherStuffLabel="Other Cool Stuff [link]";
  private final static String checkVersionLabel="Check For Lastest Version [link]";  
  private final static String exitLabel="Exit";
  
  /**
   * commandAction maps the selected index back into the same array that showMainMenu picked, using
   * the same expired, trialMode and purchased tests. Labels are compared by reference, so entries
   * must be these constant fields.
   */
  private final static String[] menuTrial=new String[]{trialLabel,purchaseLabel,rateLabel,smsFriendLabel,emailFriendLabel,moreGamesLabel,otherStuffLabel,checkVersionLabel,exitLabel};
  private final static String[] menuPurchased=new String[]{purchaseLabel,rateLabel,smsFriendLabel,emailFriendLabel,moreGamesLabel,otherStuffLabel,checkVersionLabel,exitLabel};
  private final static String[] menuFull=new String[]{playLabel,rateLabel,smsFriendLabel,emailFriendLabel,moreGamesLabel,otherStuffLabel,checkVersionLabel,exitLabel};
  private final static String[] menuExpiredTrial=new String[]{exitLabel,purchaseLabel,rateLabel,smsFriendLabel,emailFriendLabel,moreGamesLabel,otherStuffLabel,checkVersionLabel};
  private final static String[] menuExpiredFull=new String[]{exitLabel,rateLabel,smsFriendLabel,emailFriendLabel,moreGamesLabel,otherStuffLabel,checkVersionLabel};
  
  private final static String emailPagePath="/wap/email.html";
  
  private final static String backLabel="Back";
  private final static String paySmsLabel="Pay by SMS [link]";
  private final static String payCardLabel="Pay by Credit Card/PayPal";
  private final static String enterKeyLabel="Enter Key";
  
  private final static String[] payMenu=new String[]{payCardLabel,enterKeyLabel,backLabel};
  
  private final static String featuredLabel="Featured Games [link]"; 
  private final static String newGamesLabel="New Games [link]";
  private final static String topRatedLabel="Top Rated Games [link]";
  private final static String popularLabel="Popular Games [link]";
  private final static String categoriesLabel="Categories/Features [link]";
  private final static String searchLabel="Search [link]";
  private final static String onlineLabel="Online Games [link]";
  
  
  private final static String[] gamesMenu=new String[]{featuredLabel,newGamesLabel,topRatedLabel,popularLabel,categoriesLabel,searchLabel,onlineLabel,backLabel};
  /**
   * Each path matches the gamesMenu entry at the same index, with Back last and having no path.
   * Every path already contains a '?', so the handler only appends '&' parameters.
   */
  private final static String[] gamesPaths=new String[]{"/wapdir/Applications/Games/?sort=Featured","/wapdir/Applications/Games/?sort=New","/wapdir/Applications/Games/?sort=Rating","/wapdir/Applications/Games/?sort=Popularity","/wap/filters.html?ptype=Application&rcat=Games","/wap/index.html?gnor=","/wap/online.html?gnor="};

  /**
   * screenState holds one of these codes, and it decides which branch of commandAction handles the
   * next command.
   */
  private final static int stateStart=0;
  private final static int stateError=1;
  private final static int stateMenu=2;
  private final static int stateSmsSending=3;
  private final static int statePhoneEntry=4;
  private final static int stateEmailForm=5;
  private final static int stateGamesMenu=6;
  private final static int statePayMenu=7;
  private final static int statePayWeb=9;
  private final static int stateTrial=10;
  private final static int stateKeyEntry=11;
  private final static int stateExpired=12;

  private int screenState=stateStart;
  private MIDlet midlet;  
  /**
   * -1 means no record is known yet, so the first saveState adds a record and later calls
   * overwrite it.
   */
  private int recordId=-1;
  
  private String userId=new String("");
  /**
   * A random value from 0 to 9998 set per install, used for both the shown code and the expected
   * key.
   */
  private int secretSeed=0;
  
  /**
   * Stored with the record and set to false once a valid key is accepted, which switches the menus
   * to their full variants.
   */
  public static boolean trialMode=true;
  private int playCount=0;
  private long trialEnd=0;
  private String fromEmail=new String("");

  /**
   * loadState fills this from the first stored boolean, which saveState writes from closed, so it
   * is true after a clean shutdown or when nothing is stored yet.
   */
  private boolean firstRun=true;
  
  private boolean closed=false;
  private boolean purchased=false;
  
  private SmsSender smsSender;
  
  private String pendingAlert=null;
  private Image alertImage;
  
  private TrialTimer trialTimer;
  
  private static TrialManager instance=null;
  
  private final static boolean debugMode=false;
  private final static boolean skipLicense=false;
  private final static boolean enableTimer=true;
  
  private boolean expired=false;  
  
  //---App-specific values:
  private int productId=1271;  
  private int instanceId=2865;  
  /**
   * A value of zero turns off the matching limit in checkTrialLimits and in the trial screen text.
   */
  private int timeLimitMinutes=0;  
  private int maxPlays=5;
  private int trialDays=0;
  

  
  //LICENSED METHODS//
  
  
  public static boolean start2(MIDlet midlet)
  {
    // Only the first call builds the instance and returns true after showing the menu. Later calls
    // return false until shutdown clears instance.
    if (instance==null)
    {      
      instance=new TrialManager(midlet);
      if (instance.firstRun)
      {
        // In full mode on a first run no menu is shown, and false tells the caller to go on
        // without it.
        if (TrialManager.trialMode==false) return false;//Don't show the menu you've already purchased
      }
      instance.expired=false;
      instance.showMainMenu();
      return true;
    }
    return false;
  }

  public static boolean checkLicense()
  {
    return false;
  }

  public static boolean markExpired(boolean afterPaint)
  {
    // With false, this shows the expired menu variant and returns true. Otherwise it returns
    // false. It assumes start2 has already created the instance.
    if (afterPaint==false)
    {
      instance.expired=true;
      instance.showMainMenu();
      return true;
    }
    if (afterPaint==false)
    {
      instance.shutdown();
    }
    return false;
  }

  /**
   * Assumes start2 has already created the instance.
   */
  public static boolean forceExpire()
  {
    instance.expired=true;
    instance.showMainMenu();      
    return true;
  }

  

  
  
  /**
   * Errors while loading or saving are printed, and the default field values are kept.
   */
  public TrialManager(MIDlet midlet)
  {
    this.midlet=midlet;    
    
    try
    {
      // When the store does not exist, loadState itself creates the first record.
      loadState();//Load state from last time
      
      if (firstRun)
      {
        closed=false;
        saveState();
      }      
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void onPause()
  {
    
  }

  public void onFocus(boolean b)
  {
    
  }  
  
  public final void showMainMenu()
  {
    screenState=stateMenu;
    
    List list=null;
    
    // Expired menus put Exit first, and the purchased variant drops the trial entry.
    if (expired)
    {
      if (trialMode)
      {
        list=new List(appTitle,List.IMPLICIT,menuExpiredTrial,null);
      }
      else
      {
       list=new List(appTitle,List.IMPLICIT,menuExpiredFull,null);
      }
    }
    else
    {
      if (trialMode)
      {
        if (purchased)
        {
          list=new List(appTitle,List.IMPLICIT,menuPurchased,null);
        }
        else
        {
          list=new List(appTitle,List.IMPLICIT,menuTrial,null);
        }
      }
      else
      {
        list=new List(appTitle,List.IMPLICIT,menuFull,null);
      }
    }

    show(list);
  }
  
  private final void shutdown()
  {
    // Storing closed=true makes the next loadState report firstRun as true.
    closed=true;
    
    try
    {
      saveState();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    
    // Clearing the singleton lets a later start2 build a new instance.
    instance=null;
  }
  
  
  public final void saveState()
  throws Exception
  {
    RecordStore db=null;
    ByteArrayOutputStream bout=null;
    DataOutputStream dout=null;

    try
    {
      bout = new ByteArrayOutputStream();
      dout = new DataOutputStream(bout);
      dout.writeBoolean(closed);
      dout.writeUTF(userId);
      dout.writeInt(secretSeed);
      dout.writeBoolean(trialMode);
      dout.writeInt(playCount);
      dout.writeLong(trialEnd);
      dout.writeUTF(fromEmail);


      byte[] data = bout.toByteArray();
      bout.close();
      dout.close();

      // The store is created if missing, and it is closed in finally even when writing fails.
      db = RecordStore.openRecordStore(storeName,true);
      if (this.recordId==-1)
      {
        this.recordId = db.addRecord(data,0,data.length);
      }
      else
      {
        db.setRecord(this.recordId,data,0,data.length);
      }
    }
    finally
    {
      try
      {
        if(db!=null) db.closeRecordStore();
      }
      catch(RecordStoreException re){}
    }


  }

  public final void loadState()
  throws Exception
  {    
    RecordStore db=null;
    ByteArrayInputStream bin=null;
    DataInputStream din=null;

    try
    {
      // Opening with create=false throws RecordStoreNotFoundException when there is no store,
      // which leads to the first-run branch. Only the first record found is read.
      db=RecordStore.openRecordStore(storeName,false);
      RecordEnumeration re = db.enumerateRecords(null,null,false);
      if (re.numRecords()>0)
      {
        recordId = re.nextRecordId();
        bin = new ByteArrayInputStream(db.getRecord(recordId));
        din = new DataInputStream(bin);

        firstRun=din.readBoolean();
        userId=din.readUTF();
        secretSeed=din.readInt();
        trialMode=din.readBoolean();
        playCount=din.readInt();
        trialEnd=din.readLong();
        fromEmail=din.readUTF();
      }
      bin.close();
      din.close();
    }
    catch (RecordStoreNotFoundException ex)
    {
      //First run
      userId=""+System.currentTimeMillis()+"-"+(Math.abs(new Random().nextInt()%(9999)));
      // The absolute value of a remainder by 9999 lies in the range 0 to 9998.
      secretSeed=(Math.abs(new Random().nextInt()%(9999)));
      if (trialDays>0)
      {
        // The trial deadline is the current time plus trialDays whole days in milliseconds.
        trialEnd=System.currentTimeMillis()+((trialDays*24*60*60*1000));
      }
      saveState();
    }
    finally
    {
      try
      {
        if(db!=null) db.closeRecordStore();
      }
      catch(RecordStoreException re){}
    }
  }
  

  
  public final void commandAction(Command c,Displayable d)
  {
    try
    {
      // Any exception thrown by a handler is caught at the bottom and leads to the error screen.
      if (screenState==stateStart)
      {
        showMainMenu();
        return;
      }
      else if (screenState==stateError)//Handle error
      {
        // From the error screen, OK asks the MIDlet to save and then ends it.
        notifyMidlet(true);
        midlet.notifyDestroyed();
        return;
      }
      else if (screenState==stateMenu)//Main menu
      {            
        if (c==List.SELECT_COMMAND)
        {
          //Perform action
          int i=((List)d).getSelectedIndex();
          
          String selected = "";
          if (expired)
          {
            if (trialMode)
            {
              selected=menuExpiredTrial[i];
            }
            else
            {
              selected=menuExpiredFull[i];
            }
          }
          else
          {
            if (trialMode)
            {
              if (purchased)
              {
                selected=menuPurchased[i];
              }
              else
              {
                selected=menuTrial[i];
              }
            }
            else
            {
              selected=menuFull[i];
            }
          }
          
          if (selected==smsFriendLabel)
          {            
            showPhoneEntry();
          }
          else if (selected==emailFriendLabel)
          {            
            showEmailForm();
          }
          else if (selected==checkVersionLabel)
          {            
            // platformRequest returns true when the MIDlet must exit before the request can go
            // ahead, so state is saved and the app ends. Otherwise the menu stays on screen.
            boolean launched=midlet.platformRequest(siteRoot+"/wapdir/Application/"+productId+"/?src=check_latest&referrer_inst_id="+instanceId+"&kuid="+userId);
            if (launched)
            {
              shutdown();
              midlet.notifyDestroyed();
            }
          }
          else if (selected==moreGamesLabel)
          {
            screenState=stateGamesMenu;
            show(new List("MORE GAMES",List.IMPLICIT,gamesMenu,null));
          }
          else if (selected==rateLabel)
          {            
            String url=siteRoot+"/wap/review_edit.html?product_id="+productId+"&instance_id="+instanceId;
            boolean launched=midlet.platformRequest(url);
            if (launched)
            {
              shutdown();
              midlet.notifyDestroyed();
            }
          }
          else if (selected==otherStuffLabel)
          {            
            String url=siteRoot+"/wap/other.html?referrer_inst_id="+instanceId+"&kuid="+userId;
            boolean launched=midlet.platformRequest(url);
            if (launched)
            {
              shutdown();
              midlet.notifyDestroyed();
            }
          }
          else if (selected==trialLabel)
          {            
            // When a limit has been reached, checkTrialLimits shows the expired screen itself and
            // the trial screen is skipped.
            if (checkTrialLimits()==false)
              showTrialScreen();
          }
          else if (selected==purchaseLabel)
          {            
            showBuyMenu();
          }
          else if (selected==playLabel)
          {            
            launchGame();
          }
          else if (selected==exitLabel)
          {            
            shutdown();
            midlet.notifyDestroyed();
          }
          
        }
        
      }
      else if (screenState==statePayMenu)//Payment menu
      {            
        if (c==List.SELECT_COMMAND)
        {
          //Perform action
          int i=((List)d).getSelectedIndex();
          
          String selected=payMenu[i];
          
          if (selected==paySmsLabel)
          {            
            String url=siteRoot+"/wap/drm/pay.html?referrer_inst_id="+instanceId+"&kuid="+userId+"&code="+computeKeyCode();
            boolean launched=midlet.platformRequest(url);
            if (launched)
            {
              shutdown();
              midlet.notifyDestroyed();
            }
          }
          else if (selected==payCardLabel)
          {            
            showPayWebsite();
          }
          else if (selected==enterKeyLabel)
          {            
            showKeyEntry();
          }
          else if (selected==backLabel)
          {            
            showMainMenu();
          }
        }
        
      }   
      else if (screenState==stateGamesMenu)//More Games menu
      {            
        if (c==List.SELECT_COMMAND)
        {
          //Perform action
          if (gamesMenu[((List)d).getSelectedIndex()]==backLabel)
          {
            showMainMenu();
          }
          else
          {
            // Back is the last entry, so every other index lines up with gamesPaths.
            String path=siteRoot+gamesPaths[((List)d).getSelectedIndex()];
            String url=path+"&referrer_inst_id="+instanceId+"&kuid="+userId;
            boolean launched=midlet.platformRequest(url);
            if (launched)
            {
              shutdown();
              midlet.notifyDestroyed();
            } 
          }
        }
        
      }   
      else if (screenState==statePhoneEntry)//Entering phone to send SMS
      {            
        if (c==okCommand)
        {
          String phone=((TextBox)d).getString();

          // The waiting form carries Cancel, and any command in the sending state turns off the
          // sender's result reporting.
          screenState=stateSmsSending;
          Form f=new Form("PLEASE WAIT");
          f.append("Sending SMS to "+phone+"...");
          f.addCommand(cancelCommand);
          show(f);
          smsSender=new SmsSender(phone);
          Thread t=new Thread(smsSender);
          t.start();          
        }
        else
        {
          showMainMenu();
        }
        
      } 
      else if (screenState==stateEmailForm)//Sending Email
      {
        if (c==okCommand)
        {          
          Form f=(Form)d;

          // The fields are read by position: To was appended first (index 0) and From second.
          TextField fromField=(TextField)f.get(1);
          TextField toField=(TextField)f.get(0);

          // An empty To field does nothing, and the form stays on screen.
          if (toField.getString().trim().length()>0)
          {            
            String path=siteRoot+emailPagePath+"?to="+toField.getString().trim();
            if (fromField.getString().trim().length()>0) 
            {
              // The From address is remembered and saved, so the next email form opens with it
              // already filled in.
              fromEmail=fromField.getString().trim();
              path+="&from="+fromEmail;
            }
            String url=path+"&referrer_inst_id="+instanceId+"&kuid="+userId;
            boolean launched=midlet.platformRequest(url);
            if (launched)
            {
              shutdown();
              midlet.notifyDestroyed();
              return;
            } 
            saveState();//Save here; shutdown would save too, but we switch back to the menu
            pendingAlert="Sending email!";
            showMainMenu();
          }
        }
        else 
        {
          showMainMenu();          
        }
        
      }
      else if (screenState==stateSmsSending)
      {
        // Stops the thread from replacing the screen when the send finishes later.
        smsSender.reportResult=false;
        showMainMenu();
      }
      else if (screenState==statePayWeb)
      {
        if (c==okCommand)
        {
          showKeyEntry();
        }
        else
        {
          showBuyMenu();
        }
      }
      else if (screenState==stateTrial)
      {
        if (c==okCommand)
        {
          // The play counter goes up only after launchGame returns, and it is saved right away so
          // the count survives a restart.
          launchGame();
          playCount++;
          saveState();
          if (timeLimitMinutes>0)
          {
            // The countdown runs on its own thread and is not held in any state that other screens
            // check.
            trialTimer=new TrialTimer(timeLimitMinutes);
            Thread t=new Thread(trialTimer);
            t.start();
          }
        }
        else
        {
          showMainMenu();
        }
      }
      else if (screenState==stateKeyEntry)
      {
        if (c==okCommand)
        {
          TextBox box=(TextBox)d;
          int number=0;
          try
          {
            // Text that is not a number leaves 0, which never matches because the expected key is
            // at least 3*1271.
            number=Integer.parseInt(box.getString());
          }
          catch(NumberFormatException ex)
          {
          }
          //The valid key is derived from the product id and the per-install seed
          if (number==((3*productId)+(2*secretSeed)))
          {
            trialMode=false;
            saveState();
            pendingAlert="Key accepted - your game is now an unrestricted full version.";
            // A purchased flag set on this instance means the game must be restarted before the
            // full menu takes effect.
            if (purchased)
            {
              pendingAlert+=" You must exit and restart the application to begin playing.";
            }
            showMainMenu();
          }
          else
          {
            pendingAlert="Invalid key.";
            show(box);
          }
        }
        else
        {
          showBuyMenu();
        }
      }
      else if (screenState==stateExpired)
      {
        if (c==buyCommand)
        {
          showBuyMenu();
        }
        else
        {
          showMainMenu();
        }
      }
      else
      {
        //Unknown state, return to main menu.
        showMainMenu();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      showError(ex);
    }
  }

  private final void showPhoneEntry()
  {
    screenState=statePhoneEntry;
    TextBox box=new TextBox("PHONE #","",20,TextField.PHONENUMBER);
    box.addCommand(okCommand);//"Send"
    box.addCommand(cancelCommand);
    show(box);
  }

  private final void showEmailForm()
  {
    screenState=stateEmailForm;
    Form f=new Form("SEND EMAIL:");
    f.append(new TextField("To","",50,TextField.EMAILADDR));
    f.append(new TextField("From (optional)",fromEmail,50,TextField.EMAILADDR));
    f.addCommand(okCommand);//"Send"
    f.addCommand(cancelCommand);
    show(f);
  }

  private final void showBuyMenu()
  { 
    screenState=statePayMenu;
    
    show(new List("BUY GAME",List.IMPLICIT,payMenu,null));
  }

  private final void showPayWebsite()
  {
    screenState=statePayWeb;    
    Form f=new Form("Pay on Website");
    f.append("Visit www.playdeck.example/buy/ on your PC and enter this code: "+instanceId+"-"+computeKeyCode()+".");    
    f.append("After payment, you'll receive a 'key' code to activate the game with. Select 'OK' to enter the key now.");
    f.addCommand(okCommand);//"Enter Key"
    f.addCommand(cancelCommand);
    show(f);
  }

  private final void showTrialScreen()
  {
    screenState=stateTrial;
    Form f=new Form("Play Trial");
    f.append("Enjoy this free trail.  If you like it, please buy it.");
    if (timeLimitMinutes>0)
    {
      f.append("The game will be interrupted after "+timeLimitMinutes+" minutes of play.");
    }
    if (maxPlays>0)
    {
      // For example, maxPlays 5 with playCount 2 shows 3 plays left.
      f.append("You have "+(maxPlays-playCount)+" plays left (including this one).");
    }
    if (trialDays>0)
    {
      f.append("This is a "+trialDays+" trial.");
    }
    f.append("You can pay to get full access at any time - no downloads required!");
    f.addCommand(okCommand);//Play Trial
    f.addCommand(cancelCommand);
    show(f);
  }

  private final void showKeyEntry()
  { 
    screenState=stateKeyEntry;
    
    TextBox f=new TextBox("Key code","",20,TextField.NUMERIC);
    
    f.addCommand(okCommand);//"Enter Key"
    f.addCommand(cancelCommand);
    
    show(f);
  }

  public static final void expireWithMessage(String msg,boolean first)
  {
    instance.showExpiredScreen(msg,first);
  }

  private final void showExpiredScreen(String msg,boolean first)
  {
    screenState=stateExpired;

    Form f=new Form("Trial Expired");
    f.append(msg);
    if (first)
    {
        f.append("You can pay to get full access right now - no downloads required! To play again you must exit and restart the game.");    
    }
    else
    {
      f.append("You must pay to play more - no downloads required!");
    }
    f.addCommand(buyCommand);//"Buy Now"
    f.addCommand(exitCommand);//"Exit"
    show(f);
  }
  
  
  private final boolean checkTrialLimits()
  {
    String msg="";
    // The play limit is checked before the day limit, so only the play-limit message is shown when
    // both have been reached.
    if (maxPlays>0 && playCount>=maxPlays)
    {
      msg="Trial expired (max plays = "+maxPlays+").";
    }
    else if (trialDays>0 && System.currentTimeMillis()>trialEnd)
    {
      msg="Trial period has expired (days="+trialDays+").";
    }
    if (msg.length()>0)
    {
      showExpiredScreen(msg,false);
      return true;
    }    
    return false;
  }

  
  private final void showError(Exception ex)
  {
    screenState=stateError;
    
    ex.printStackTrace();
    
    Form f=new Form("ERROR");
    f.append("Sorry, an error has occurred. Please try again later.");       
    f.addCommand(okCommand);//Exit
    show(f);
  }
  
  /**
   * Every screen goes through here, so commands always return to commandAction.
   */
  private final void show(Displayable s)
  {
    s.setCommandListener(this);
    
    if (pendingAlert==null)
    {
      Display display=Display.getDisplay(midlet);
      display.setCurrent(s);
    }
    else
    {
      Display display=Display.getDisplay(midlet);
      Alert alert=new Alert(appTitle,pendingAlert,alertImage,null);
      // The alert waits for the user to dismiss it and then moves on to s. The pending message is
      // cleared so that it appears only once.
      alert.setTimeout(Alert.FOREVER);
      display.setCurrent(alert,s);
      pendingAlert=null;
      alertImage=null;
    }
  }
    
  private final String computeKeyCode()
  {
    // For example, instanceId 2865 and seed 100 give 5730+300=6030, which is returned as "016030".
    long code=(2*instanceId)+(3*secretSeed);
    return "01"+code;
  }
  
  /**
   * The midlet must be a MainMidlet, and the full game starts through its startApp.
   */
  public final void launchGame() throws Exception
  {
    ((MainMidlet)midlet).startApp();
  }
    
  public final void notifyMidlet(boolean exit)
  {
    ((MainMidlet)midlet).saveStateSafely(exit);
  }
  
  
  //Inner classes
  
  class SmsSender implements Runnable
  {
    public String phoneNumber;
    
    public boolean reportResult=true;
    
    public SmsSender(String n)
    {
      phoneNumber=n;
    }
    
    public void run()
    {
      try
      {
        MessageConnection conn=(MessageConnection)Connector.open("sms://"+(phoneNumber.startsWith("+")?"":"+")+phoneNumber);
        try
        {
          TextMessage msg=(TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
          msg.setPayloadText(siteRoot+"/wapdir/Application/"+productId+"/?src=sms_friend&referrer_inst_id="+instanceId+"&kuid="+userId);
          
          conn.send(msg);//This could take a while if there is a timeout, so the command handler shows a waiting screen while this runs
        }
        finally
        {
          conn.close();
        }
        
        // This runs on the sender thread and switches the screen from there, with a status alert.
        if (reportResult)
        {
          pendingAlert="SMS sent!";
          showMainMenu();
        }
      }
      catch(Exception ex)
      {
        if (reportResult)
        {
          pendingAlert="SMS not sent.\nError: "+ex.getMessage();
          showMainMenu();
        }
      } 

    }
  }

  
  class TrialTimer implements Runnable
  {
    public int minutes=0;
    
    public boolean cancelled=false;
    
    public boolean expired=false;
    
    public TrialTimer(int minutes)
    {
      this.minutes=minutes;
    }    

    public void run()
    {
      // The deadline is checked every 2 seconds, so cancel or expiry can take up to 2 seconds to
      // show.
      long deadline=System.currentTimeMillis()+(minutes*60*1000);
      
      while (cancelled==false && System.currentTimeMillis()<deadline)
      {
        try
        {
          Thread.sleep(2000);
        }
        catch (InterruptedException ex)
        {
        }
      }
      // On expiry the MIDlet is asked to save, and the expired screen is shown with the restart
      // message.
      if (cancelled==false)
      {
        expired=true;
        notifyMidlet(true);
        showExpiredScreen("Free trial expired (lasts "+minutes+" minutes).",true);
      }
    }    
    
    public void cancel()
    {
      cancelled=true;
    }    
  }  
  
}
