/*
 * Swing demo that lets a user pick a JCA/JCE provider and then try it out on eleven more tabs:
 * secret key generation and entry, key pair generation and entry, key agreement, encryption,
 * signatures, digests, MACs, random bytes and key wrapping. The constructor builds every tab
 * first. Choosing a provider in setProvider creates the shared provider, crypto and key manager
 * objects and fills the algorithm lists from what that provider reports. Button clicks go to
 * actionPerformed and radio or combo changes go to itemStateChanged; each handler reads its tab's
 * fields, calls the crypto or key manager object, and writes the result back as text or hex. Keys
 * that are created or imported are stored under aliases in the key manager, and updateAliases then
 * refreshes every key selector so all tabs offer the same keys.
 */
package demo.renbevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance is the content panel and also every listener it registers: buttons call
 * actionPerformed, radios and combo boxes call itemStateChanged, the key pair name fields call
 * keyReleased, the tab pane calls stateChanged and the frame calls the window methods. All state
 * lives in instance fields, so handlers share it through this object rather than through
 * parameters.
 */
public class RenbeVexDemo
  extends JPanel
  implements ActionListener, ChangeListener, ItemListener, KeyListener, WindowListener
{

  /* GLOBAL DECLARATIONS */

  /** Version info. The <CODE>fileVersion</CODE>
      variable contains an automatically
      updated RCS revision number.
      The <CODE>version</CODE> variable contains
      the release number and date of the API. */
  final static String fileVersion = "FileVersion: $Source$ " +
                                    "$Revision: 28 $";

  /**
   * Used only when the about text below is built.
   */
  private static String version = "Version 1.6, June 2001";

  /**
   * Null until a provider radio is first chosen. setProvider replaces provider, crypto and
   * keyManager together, so the three always belong to the same provider; crypto runs the
   * operations and keyManager holds the aliased keys.
   */
  RenbeVexProvider   provider;
  RenbeVexCrypto     crypto;
  RenbeVexKeyManager keyManager;
  /**
   * Kept so setProvider can put the chosen provider's name into the window title.
   */
  JFrame          frame;

  /**
   * One raised and one lowered border, shared by all buttons and text components.
   */
  Border buttonBorder = BorderFactory.createRaisedBevelBorder();
  Border textBorder = BorderFactory.createLoweredBevelBorder();

  /**
   * Shared by every panel: the monospaced font is used for hex output and numeric fields, the bold
   * sans fonts for names, messages and the signature verdict.
   */
  static Font monoPlainFont  = new Font("Monospaced", Font.PLAIN, 12);
  static Font sansBold12Font = new Font("SansSerif", Font.BOLD,   12);
  static Font sansBold14Font = new Font("SansSerif", Font.BOLD,   14);
  static Font textFont = new Font("Dialog", Font.PLAIN, 12);
  static Font textFontSmall = new Font("Dialog", Font.PLAIN, 11);

  /**
   * Preloaded into the plaintext, message and MAC text areas so every operation can run straight
   * away.
   */
  private static final String defaultText =
      "Twas brillig, and the slithy toves\n" +
      "did gyre and gimble in the wabe.\n";

  private static final String defaultTextHtml =
      "<B>Twas brillig, and the slithy toves\n" +
      "<BR>did gyre and gimble in the wabe.\n</B>";

  /**
   * Built once when the class loads and shown in the read-only pane on the Provider tab.
   */
  private static final String aboutText =
      "\n    About ProtectToolkit J Demo\n" +
      "    ===========================\n\n" +
      "    Copyright (c) 1997-2002\n" +
      "    Example Systems. All rights reserved\n\n" +
      "    " + version + "\n";

  /**
   * ASCII/hex mode of the text areas on the Cipher (6), Sign (7), Digest (8) and Mac (9) tabs.
   * True means the area holds text whose bytes are used as they are; false means it holds hex that
   * is decoded with hex2bytes before use. itemStateChanged changes a flag only when the mode
   * really changes, so an area is never converted twice.
   */
  private boolean ascii6 = true;
  private boolean ascii7 = true;
  private boolean ascii8 = true;
  private boolean ascii9 = true;
  /**
   * Whether the about pane is shown; about() keeps the button label and the pane's visibility in
   * step with this flag.
   */
  private boolean aboutOn = false;

  String providerName;
  /**
   * Set by setProvider: null for SYVATIX, and the working directory for the other providers.
   * Copied into the path field on the Provider tab.
   */
  String keyStoreFilePath = null;
  /**
   * Set by setProvider to the provider name followed by "KeyStore.dat", for example
   * "SunJCEKeyStore.dat".
   */
  String keyStoreFileName = null;

  /**
   * Algorithm names that the current provider reports for each service type. setProvider refreshes
   * them and copies them into the matching algorithm combo boxes.
   */
  String[] keyGeneratorList;
  String[] secretKeyFactoryList;
  String[] keyPairGeneratorList;
  String[] keyFactoryList;
  String[] keyAgreementList;
  String[] cipherList;
  String[] signatureList;
  String[] messageDigestList;
  String[] macList;
  /**
   * Current alias list from the key manager. updateAliases refreshes it, and every key combo box
   * is refilled from it; deleteAliasConfirmed reads its length to decide whether Delete stays
   * enabled.
   */
  String[] aliases;
  // not used -- for information only
  String[] keys;
  String[] secretKeys;
  String[] publicKeys;
  String[] privateKeys;
  String[] keyPairs;
  String[] certificates;

/* TABBED PANE COMPONENTS */

  JTabbedPane   tabbedPane = new JTabbedPane();

  /* FRAME COMPONENTS */

  JTextField    tfMessage;
  JButton       btExit;
  
  /**
   * Holds the typed password only between reading the password field and passing it to the key
   * manager. Each method that reads it sets it back to an empty string right after.
   */
  private String password = "";

  /* PANEL PROVIDER COMPONENTS */

  JRadioButton rb0Syvatix;
  /**
   * All three provider radios are built even when their provider class is missing, so enabling and
   * disabling them elsewhere never meets a null.
   */
  JRadioButton rb0Sun;
  JRadioButton rb0SunJCE;
  /**
   * Lists every alias; selecting one shows its details in ta0KeyDetails.
   */
  JComboBox cb0Alias;
  /**
   * Delete swaps places with the Yes/No pair until the user answers the confirmation question.
   */
  JButton   bt0Delete;
  JButton   bt0Yes;
  JButton   bt0No;
  /**
   * Load, Save and Clear act on file-based key stores. LogIn and LogOut sit at the same positions
   * and are shown instead for the SYVATIX provider.
   */
  JButton   bt0Load;
  JButton   bt0Save;
  JButton   bt0Clear;
  JButton   bt0LogIn;
  JButton   bt0LogOut;
  JLabel lb0Password;
  JPasswordField pf0Password;
  /**
   * "remember password": when ticked, the password field keeps its text after the password has
   * been handed to the key manager.
   */
  JCheckBox cb0Password;
  JLabel lb0Path;
  JTextField tf0Path;
  JLabel lb0File;
  JTextField tf0File;
  JButton bt0File;
  JButton bt0About;
  /**
   * Scroll pane around the about text; about() shows and hides it.
   */
  JScrollPane ta0AboutPane;
  JTextArea ta0KeyDetails;

  /* PANEL KeyGenerator COMPONENTS */

  JComboBox cb1Algorithm;
  /**
   * Key combo boxes on every tab list all aliases, not just keys of the right type, so each
   * handler checks the alias type itself before using it.
   */
  JComboBox cb1Key;
  JTextField tf1KeyName;
  JTextField tf1KeySize;
  JButton bt1KeyGenerate;
  JTextArea ta1KeyDetails;

  /* PANEL SecretKeyFactory COMPONENTS */

  JComboBox cb2Algorithm;
  JComboBox cb2Key;
  JTextField tf2KeyName;
  JTextField tf2KeyEnter;
  JButton bt2KeyEnter;
  JTextArea ta2KeyDetails;

  /* PANEL KeyPairGenerator COMPONENTS */

  JComboBox cb3Algorithm;
  /**
   * Source alias for the "get from keypair" parameter option.
   */
  JComboBox cb3Key;
  JTextField tf3KeyPairName;
  JTextField tf3PublicKeyName;
  JTextField tf3PrivateKeyName;
  /**
   * An empty field means size 0. The size is used only by RSA, by keytool and by the "generate"
   * parameter option.
   */
  JTextField tf3KeyPairSize;

  JButton bt3KeyPairGenerate;

  JLabel lb3Param;
  /**
   * Source of DH and DSA parameters: the provider default, the parameters of an existing key,
   * newly generated parameters, or keytool. They have no listeners; generateKeyPair reads them
   * when its button is pressed.
   */
  JRadioButton rb3ParamDefault;
  JRadioButton rb3ParamGet;
  JRadioButton rb3ParamGenerate;
  JRadioButton rb3KeyTool;
  /**
   * When ticked, the parameters used are stored as the provider default and the box is unticked
   * again.
   */
  JCheckBox cb3SetDefault;

  JTextArea ta3PubKeyDetails;
  JTextArea ta3PriKeyDetails;

  /* PANEL KeyFactory COMPONENTS */

  JComboBox cb4Algorithm;
  /**
   * Listened to, so that in "get from keypair" mode choosing another alias refreshes the parameter
   * fields.
   */
  JComboBox cb4Key;
  JTextField tf4KeyPairName;
  JTextField tf4PublicKeyName;
  JTextField tf4PrivateKeyName;
  /**
   * The public and private labels change their text between RSA exponents and DH/DSA values when
   * the algorithm changes.
   */
  JLabel lb4Modulus;
  JLabel lb4Public;
  JLabel lb4Private;
  JLabel lb4Prime;
  JLabel lb4SubPrime;
  JLabel lb4Generator;
  /**
   * Typed values: modulus and exponents for RSA, or prime, subprime, generator and public and
   * private values for DH and DSA. enterKeyPair reads them with readBigInt.
   */
  JTextField tf4Modulus;
  JTextField tf4Public;
  JTextField tf4Private;
  JTextField tf4Prime;
  JTextField tf4SubPrime;
  JTextField tf4Generator;

  JButton bt4KeyPairEnter;

  JLabel lb4Param;
  JRadioButton rb4ParamDefault;
  JRadioButton rb4ParamGet;
  JRadioButton rb4ParamEnter;
  JCheckBox cb4SetDefault;

  JTextArea ta4PubKeyDetails;
  JTextArea ta4PriKeyDetails;

  /* PANEL KeyAgreement COMPONENTS */

  JComboBox cb5Algorithm;
  /**
   * Type of the shared key. "(none)" shows the raw shared secret instead of storing a key.
   */
  JComboBox cb5KeyType;
  /**
   * Alice and Bob each choose a public and a private key. Each derive button pairs one party's
   * private key with the other party's public key.
   */
  JComboBox cb5KeyAPub;
  JComboBox cb5KeyBPub;
  JComboBox cb5KeyAPri;
  JComboBox cb5KeyBPri;
  JButton bt5DeriveA;
  JButton bt5DeriveB;
  /**
   * Alias names under which each party's derived key is stored.
   */
  JTextField tf5KeyA;
  JTextField tf5KeyB;
  JTextArea ta5KeyAShr;
  JTextArea ta5KeyBShr;

  /* PANEL CIPHER COMPONENTS */

  JComboBox cb6Algorithm;
  JComboBox cb6Key;
  /**
   * Offers only ECB and CBC, and is read only for secret keys.
   */
  JComboBox cb6Mode;
  /**
   * Padding name passed to the crypto object together with the key.
   */
  JComboBox cb6Padding;

  JRadioButton rb6Ascii;
  JRadioButton rb6Hex;

  JButton bt6Encrypt;
  JButton bt6Decrypt;
  JButton bt6LoadClear;
  JButton bt6LoadEncrypt;
  JButton bt6SaveEncrypt;
  JButton bt6SaveDecrypt;

  JTextArea ta6Clear;
  JTextArea ta6Encrypt;
  /**
   * Kept as a field so the CBC handler can resize it and uncover the IV row.
   */
  JScrollPane ta6EncryptPane;

  /**
   * The IV row sits under the encrypted area and is in use only in CBC mode.
   */
  JLabel lb6Iv;
  JTextField tf6Iv;

  JTextArea ta6Decrypt;

  /**
   * The iteration count, salt and password are used only when the algorithm name starts with PBE.
   */
  JTextField tf6IterCount;

  JPasswordField pf6Password;
  JTextField tf6Salt;

  /* PANEL SIGNATURE COMPONENTS */

  JComboBox cb7Algorithm;
  JComboBox cb7Key;

  JRadioButton rb7Ascii;
  JRadioButton rb7Hex;

  JButton bt7Sign;
  JButton bt7Verify;
  JButton bt7LoadText;
  JButton bt7LoadSignature;
  JButton bt7SaveSignature;

  JTextArea ta7Text;
  JTextArea ta7Signature;

  /**
   * Read-only verdict of the last verification, shown green when good and red when bad.
   */
  JTextField tf7Verify;

  /* PANEL MESSAGE DIGEST COMPONENTS */

  JComboBox cb8Algorithm;

  JButton bt8Digest;
  JButton bt8LoadText;

  JRadioButton rb8Ascii;
  JRadioButton rb8Hex;

  JTextArea ta8Text;

  /**
   * Read-only hex output of the digest.
   */
  JTextField tf8Digest;

  /* PANEL MAC COMPONENTS */

  JComboBox cb9Algorithm;
  JComboBox cb9Key;

  JButton bt9Mac;
  JButton bt9LoadText;

  JRadioButton rb9Ascii;
  JRadioButton rb9Hex;

  JTextArea ta9Text;

  JTextField tf9Mac;

  /* PANEL SECURE RANDOM COMPONENTS */

  JTextField tf10NumbBytes;
  JButton bt10Random;
  /**
   * Read-only hex output of the random bytes.
   */
  JTextField tf10Random;

  /* PANEL KEY WRAPPING COMPONENTS */

  JComboBox cb11Key;
  /**
   * The key to export and the key that wraps it both come from the alias list.
   */
  JComboBox cb11WrappingKey;
  /**
   * Transformation strings passed unchanged to the key manager for both wrapping and unwrapping.
   */
  JComboBox cb11Trafo;
  JComboBox cb11Algorithm; // for unwrapping only
  JTextField tf11KeyName;  // for unwrapping only
  JButton bt11Wrap;
  JButton bt11Unwrap;
  JTextArea ta11WrappedKey;

  /* CONSTRUCTOR */

  public RenbeVexDemo(JFrame frame)
  {
    // The frame is kept only so its title can be changed later.
    this.frame = frame;

    // South holds the status bar and Center holds the tabs.
    setLayout( new BorderLayout() );

    tfMessage = new JTextField();
    tfMessage.setBorder(textBorder);
    tfMessage.setBackground(Color.white);
    tfMessage.setEditable(false);
    tfMessage.setFont(sansBold12Font);

    btExit = new JButton("Exit");
    btExit.setBorder(buttonBorder);
    btExit.addActionListener(this);
    btExit.setPreferredSize( new Dimension(50,20) );

    // Status bar: the message line fills the width and Exit sits at the right.
    JPanel container = new JPanel();
    container.setLayout(new BorderLayout());
    container.add(btExit,"East");
    container.add(tfMessage,"Center");
    add(container,"South");

    // panel provider
    makePanelProvider( new JPanel() );

    // panel keygenerator
    makePanelKeyGenerator( new JPanel() );

    // panel secretkeyfactory
    makePanelSecretKeyEnter( new JPanel() );

    // panel keypairgenerator
    makePanelKeyPairGenerator( new JPanel() );

    // panel keyfactory
    makePanelKeyPairEnter( new JPanel() );

    // panel keyagreement
    makePanelKeyAgreement( new JPanel() );

    // panel cipher
    makePanelCipher( new JPanel() );

    // panel signature
    makePanelSignature( new JPanel() );

    // panel digest
    makePanelMessageDigest( new JPanel() );

    // panel mac
    makePanelMac( new JPanel() );

    // panel random
    makePanelSecureRandom( new JPanel() );

    // panel key wrapping
    makePanelKeyWrapping( new JPanel() );

    // The panel calls above fix the tab indexes in build order: 0 Provider, 1 KeyGen, 2 KeyEnter,
    // 3 KeyPairGen, 4 KeyPairEnter, 5 KeyAgree, 6 Cipher, 7 Sign, 8 Digest, 9 Mac, 10 Random, 11
    // KeyWrap. setProvider enables tabs by these numbers, so reordering the calls means changing
    // those numbers as well.
    tabbedPane.setSelectedIndex(0);
    // Registered only after all tabs exist, so adding the tabs produces no status messages.
    tabbedPane.addChangeListener( this );

    // add the tab component to the GUI
    add(tabbedPane,"Center");
    showMessage("Select a Provider...");
    // setProvider treats null as "no provider yet", so the first selection always runs in full.
    provider = null;

  } // constructor

  /**
   * Toggled by the About button. setProvider calls it with false on each provider change, which
   * hides the pane and resets the button label.
   */
  private void about( boolean aboutOn )
  {
      this.aboutOn = aboutOn;

      bt0About.setText( this.aboutOn? "Remove About" : "About RenbeVexDemo" );
      ta0AboutPane.setVisible( this.aboutOn );

  }

  /* ACTION EVENT HANDLER */

  public void actionPerformed(ActionEvent e)
  {
    // Dispatch compares the event source with each button by reference. A button that is not in
    // this chain does nothing when clicked.
    if (e.getSource() == bt0Delete)
    {
      deleteAlias();
    }
    else if (e.getSource() == bt0Yes)
    {
      deleteAliasConfirmed();
    }
    else if (e.getSource() == bt0No)
    {
      leaveAlias();
    }
    else if (e.getSource() == bt0Load)
    {
      loadKeyStore();
    }
    else if (e.getSource() == bt0Save)
    {
      saveKeyStore();
    }
    else if (e.getSource() == bt0Clear)
    {
      clearKeyStore();
    }
    else if (e.getSource() == bt0LogIn)
    {
      logIn();
    }
    else if (e.getSource() == bt0LogOut)
    {
      logOut();
    }
    else if (e.getSource() == bt0File)
    {
      chooseFile();
    }
    else if (e.getSource() == btExit)
    {
      exit();
    }
    else if (e.getSource() == bt0About )
    {
        this.about( !this.aboutOn );
    }
    else if (e.getSource() == bt1KeyGenerate)
    {
      generateKey();
    }
    else if (e.getSource() == bt2KeyEnter)
    {
      enterKey();
    }
    else if ( e.getSource() == bt3KeyPairGenerate )
    {
      generateKeyPair();
    }
    else if ( e.getSource() == bt4KeyPairEnter )
    {
      enterKeyPair();
    }
    else if ( e.getSource() == bt5DeriveA )
    {
      // Alice's derivation uses Bob's public key with Alice's private key and stores the result
      // under the name in tf5KeyA. The Bob branch mirrors it, so the two result areas can be
      // compared side by side.
      keyAgree( cb5KeyBPub, cb5KeyAPri, ta5KeyAShr, tf5KeyA.getText() );
    }
    else if ( e.getSource() == bt5DeriveB )
    {
      keyAgree( cb5KeyAPub, cb5KeyBPri, ta5KeyBShr, tf5KeyB.getText() );
    }
    else if (e.getSource() == bt6LoadClear)
    {
      loadClear();
    }
    else if (e.getSource() == bt6LoadEncrypt)
    {
      loadEncrypt();
    }
    else if (e.getSource() == bt6SaveEncrypt)
    {
      saveEncrypt();
    }
    else if (e.getSource() == bt6SaveDecrypt)
    {
      saveDecrypt();
    }
    else if (e.getSource() == bt6Encrypt)
    {
      encrypt();
    }
    else if (e.getSource() == bt6Decrypt)
    {
      decrypt();
    }
    else if (e.getSource() == bt7LoadText)
    {
      loadText();
    }
    else if (e.getSource() == bt7LoadSignature)
    {
      loadSignature();
    }
    else if (e.getSource() == bt7SaveSignature)
    {
      saveSignature();
    }
    else if (e.getSource() == bt7Sign)
    {
      generateSignature();
    }
    else if (e.getSource() == bt7Verify)
    {
      verifySignature();
    }
    else if (e.getSource() == bt8LoadText)
    {
      loadDigestText();
    }
    else if (e.getSource() == bt8Digest)
    {
      computeMessageDigest();
    }
    else if (e.getSource() == bt9LoadText)
    {
      loadMacText();
    }
    else if (e.getSource() == bt9Mac)
    {
      computeMac();
    }
    else if (e.getSource() == bt10Random)
    {
      generateRandomBytes();
    }
    else if (e.getSource() == bt11Wrap)
    {
      wrapKey();
    }
    else if (e.getSource() == bt11Unwrap)
    {
      unwrapKey();
    }
  } // actionPerformed()

  /**
   * Opens the chooser in the directory from the path field and splits the chosen file into its
   * directory and its name. loadKeyStore and saveKeyStore join the two again with File.separator.
   * Cancelling leaves both fields as they were.
   */
  private void chooseFile()
  {
    try
    {
      JFileChooser fc = new JFileChooser( tf0Path.getText() );
      int returnVal = fc.showDialog(this, "Set File Name");
      if (returnVal==JFileChooser.APPROVE_OPTION)
      {
        File file = fc.getSelectedFile();
        tf0Path.setText( file.getParent() );
        tf0File.setText( file.getName() );
      }
    }
    catch (Exception e) { showError(e); }
  }

  /**
   * Empties the key manager's store and then refreshes every alias list, so no tab still offers a
   * key that has been removed.
   */
  private void clearKeyStore()
  {
    keyManager.clearKeyStore();
    updateAliases();
    showSuccess("Keys Cleared...");
  } // clearKeyStore()

  private void computeMac()
  {
    try
    {
      String algorithm = (String) cb9Algorithm.getSelectedItem();
      byte[] text;
      // In ASCII mode the text's bytes in the platform default charset are used; in hex mode the
      // text is decoded first. The same visible text therefore gives different MACs in the two
      // modes.
      if (ascii9) text = ta9Text.getText().getBytes();
      else text = RenbeVexUtil.hex2bytes( ta9Text.getText() );
      String keyAlias = (String) cb9Key.getSelectedItem();
      // Only secret key aliases are accepted. Public keys, private keys and key pairs are refused
      // with this message before any MAC work starts.
      if (!keyManager.isSecretKey(keyAlias))
      {
        throw new Exception("Invalid MAC Key...");
      }
      SecretKey key = keyManager.getSecretKey(keyAlias);
      byte[] mac = crypto.mac(algorithm,key,text);
      // The MAC is shown as hex, whatever the input mode.
      tf9Mac.setText( RenbeVexUtil.bytes2hex(mac) );
      showSuccess("MAC Computed Successfully...");
    }
    catch (Exception e) { showError(e); }
  } // computeMac()

  /**
   * Hashes the message with the chosen algorithm. It needs no key, which is why the Digest tab has
   * no key selector.
   */
  private void computeMessageDigest()
  {
    try
    {
      String algorithm = (String) cb8Algorithm.getSelectedItem();
      byte[] message;
      // Same rule as the MAC tab: bytes of the text in ASCII mode, decoded hex in hex mode.
      if (ascii8) message = ta8Text.getText().getBytes();
      else message = RenbeVexUtil.hex2bytes( ta8Text.getText() );

      byte[] digest = crypto.messageDigest(algorithm,message);
      tf8Digest.setText( RenbeVexUtil.bytes2hex(digest) );
      showSuccess("Message Digest Computed Successfully...");
    }
    catch (Exception e) { showError(e); }
  } // computeMessageDigest()

  /**
   * Decrypts the hex in the encrypted area with either a password (PBE algorithms) or a stored
   * key, then shows the plaintext in the tab's current ASCII/hex mode.
   */
  private void decrypt()
  {
    String keyAlias = null;
    boolean isSecretKey = false;
    int iterationCount = 0;
    byte[] cipherText = new byte[0];
    try
    {
      String algorithm = (String) cb6Algorithm.getSelectedItem();
      // The encrypted area must hold valid hex. Otherwise only the error is shown and no field
      // changes.
      boolean ok = RenbeVexUtil.validateHex( ta6Encrypt.getText() );
      if ( !ok )
      {
          showError("Encrypt text has incorrect structure");
          return;
      }

      cipherText = RenbeVexUtil.hex2bytes( ta6Encrypt.getText() );

      // set cipher and generate plaintext

      byte[] plainText;
      // Algorithm names that start with PBE in any case, for example PBEWithMD5AndDES, take the
      // password path and ignore the key, mode and padding boxes.
      if ( algorithm.toUpperCase().startsWith("PBE") )
      {
        String password = new String( pf6Password.getPassword() );
        // The password field is emptied as soon as it is read, so every PBE encryption or
        // decryption needs the password typed in again.
        pf6Password.setText("");
        String salt = tf6Salt.getText();
        // A non-numeric iteration count throws NumberFormatException, which the catch below
        // reports in the message line.
        iterationCount = Integer.parseInt( tf6IterCount.getText() );
        plainText = crypto.decrypt(algorithm,password,salt,iterationCount,cipherText);
      }
      else
      {
        keyAlias = (String) cb6Key.getSelectedItem();
        Key key;
        // Decryption accepts a secret key alias or a private key alias directly, or a key pair
        // alias whose private half is used. Any other alias is refused.
        isSecretKey = keyManager.isSecretKey(keyAlias);
        if ( isSecretKey || keyManager.isPrivateKey(keyAlias) )
        {
          key = keyManager.getKey(keyAlias);
        }
        else
        {
          if (keyManager.isKeyPair(keyAlias))
              key = keyManager.getKeyPair(keyAlias).getPrivate();
          else
              throw new Exception("Invalid Key for Decryption...");
        }
        String padding = (String) cb6Padding.getSelectedItem();
        // Secret keys use both mode and padding; private keys get padding only.
        if (isSecretKey)
        {
          String mode = (String) cb6Mode.getSelectedItem();
          // For CBC the IV is taken from the IV field before decrypting. encrypt() writes the IV
          // it used into that field, so a decryption right after an encryption reuses it.
          if (mode.equals("CBC"))
          {
            crypto.setIv( RenbeVexUtil.hex2bytes(tf6Iv.getText()) );
          }
          plainText = crypto.decrypt(algorithm,mode,padding,(SecretKey)key,cipherText);
        }
        else
          plainText = crypto.decrypt(algorithm,padding,(PrivateKey)key,cipherText);
      }
      // Output follows the tab's mode: a String built from the bytes in the default charset, or
      // hex.
      if (ascii6)
        ta6Decrypt.setText( new String(plainText) );
      else
        ta6Decrypt.setText( RenbeVexUtil.bytes2hex8(plainText) );
      ta6Decrypt.setCaretPosition(0);

      showSuccess("Decryption Completed Successfully...");

    } // try
    catch (Exception e) { showError(e); }
  } // decrypt()

  /**
   * First step of a two-step delete. The question goes to the message line in red through
   * showError, and Delete is swapped for Yes/No. The provider radios are disabled meanwhile, so
   * the key manager cannot be replaced before the user answers.
   */
  private void deleteAlias()
  {
    try
    {
      String alias = (String) cb0Alias.getSelectedItem();
      showError("Are you sure you want to delete the entry " + alias + "?");
      // disable Delete button
      bt0Delete.setVisible(false);
      bt0Delete.setEnabled(false);
      bt0Yes.setVisible(true);
      bt0Yes.setEnabled(true);
      bt0No.setVisible(true);
      bt0No.setEnabled(true);
      rb0Syvatix.setEnabled(false);
      rb0Sun.setEnabled(false);
      rb0SunJCE.setEnabled(false);
    } // try
    catch (Exception e) { showError(e); }
  } // deleteAlias()

  /**
   * Second step: removes the alias, refreshes the lists, then restores the buttons. The restore
   * comes after the catch, so the panel leaves confirmation mode even when the delete fails.
   */
  private void deleteAliasConfirmed()
  {
    try
    {
      // delete alias from key store
      String alias = (String) cb0Alias.getSelectedItem();
      keyManager.deleteAlias(alias);
      updateAliases();
      showSuccess("Entry " + alias + " Successfully Deleted...");
    } // try
    catch (Exception e) { showError(e); }
    // enable Delete button
    bt0Delete.setVisible(true);
    // Delete stays enabled only while aliases remain, judged from the list that updateAliases has
    // just refreshed.
    bt0Delete.setEnabled(aliases.length>0);
    bt0Yes.setVisible(false);
    bt0Yes.setEnabled(false);
    bt0No.setVisible(false);
    bt0No.setEnabled(false);
    // enable radio buttons
    rb0Syvatix.setEnabled(true);
    rb0Sun.setEnabled(true);
    rb0SunJCE.setEnabled(true);
  } // deleteAliasConfirmed()

  /**
   * Encrypts the plaintext area with either a password (PBE) or a stored key, shows the ciphertext
   * as hex and, for CBC, shows the IV used.
   */
  private void encrypt()
  {
    // mode stays null unless a secret key is used. The IV check at the end tests isSecretKey
    // first, so it never reads a null mode.
    String mode = null;
    boolean isSecretKey = false;
    int iterationCount = 0;
    byte[] cipherText = new byte[0];
    try
    {
      String algorithm = (String) cb6Algorithm.getSelectedItem();
      // set plaintext and generate ciphertext
      byte[] plainText;
      // Plaintext is the text's bytes in ASCII mode or the decoded hex in hex mode.
      if (ascii6) plainText = ta6Clear.getText().getBytes();
      else plainText = RenbeVexUtil.hex2bytes( ta6Clear.getText() );

      if ( algorithm.toUpperCase().startsWith("PBE") )
      {
        String password = new String( pf6Password.getPassword() );
        pf6Password.setText("");
        String salt = tf6Salt.getText();
        iterationCount = Integer.parseInt( tf6IterCount.getText() );
        cipherText = crypto.encrypt(algorithm,
                                    password,salt,iterationCount,
                                    plainText);
      }
      else
      {
        String keyAlias = (String) cb6Key.getSelectedItem();
        Key key;
        // Encryption accepts a secret key alias or a public key alias directly, or a key pair
        // alias whose public half is used. Any other alias is refused.
        isSecretKey = keyManager.isSecretKey(keyAlias);
        if (isSecretKey || keyManager.isPublicKey(keyAlias))
          key = keyManager.getKey(keyAlias);
        else
          if (keyManager.isKeyPair(keyAlias))
              key = keyManager.getKeyPair(keyAlias).getPublic();
          else
              throw new Exception("Invalid Key for Encryption...");
        String padding = (String) cb6Padding.getSelectedItem();
        if (isSecretKey)
        {
          mode = (String) cb6Mode.getSelectedItem();
          if (mode.equals("CBC"))
          {
            // The IV in the field is handed to the crypto object before encrypting; after
            // encrypting, the IV actually used is read back and displayed.
            crypto.setIv( RenbeVexUtil.hex2bytes(tf6Iv.getText()) );
          }
          cipherText = crypto.encrypt(algorithm,mode,padding,
                                      (SecretKey)key,plainText);
        }
        else
          cipherText = crypto.encrypt(algorithm,padding,(PublicKey)key,plainText);
      }
      // Ciphertext is always shown as hex, whatever the ASCII/hex mode.
      ta6Encrypt.setText( RenbeVexUtil.bytes2hex8(cipherText) );
      ta6Encrypt.setCaretPosition(0);
      
      // Old decrypted text is cleared so that it does not sit next to new ciphertext.
      ta6Decrypt.setText( "" );
      // After a CBC encryption the IV is read back from crypto and written into the IV field,
      // where decrypt() picks it up.
      if (isSecretKey && mode.equals("CBC"))
      {
        // display the IV
        tf6Iv.setText( RenbeVexUtil.bytes2hex(crypto.getIv()) );
      }

      showSuccess("Encryption Completed Successfully...");

    } // try
    catch (Exception e) { showError(e); }
  } // encrypt()

  /**
   * Builds a secret key from hex key material typed by the user, stores it under the given name
   * and shows the stored entry's details. An empty name is refused before any key work.
   */
  private void enterKey()
  {
    try
    {
      ta2KeyDetails.setText( "" );
      String algorithm = (String) cb2Algorithm.getSelectedItem();
      String keyAlias = tf2KeyName.getText();
      if ( keyAlias.length()==0 )
      {
        throw new Exception("Enter a Key Name...");
      }
      // The hex key value is decoded and handed to crypto together with the algorithm; a wrong
      // length or bad hex surfaces as an exception in the catch.
      byte[] key_material = RenbeVexUtil.hex2bytes( tf2KeyEnter.getText() );
      SecretKey key = crypto.generateKey(algorithm,key_material);
      keyManager.setSecretKey(keyAlias,key);
      updateAliases();
      ta2KeyDetails.setText( keyManager.getAliasInfo(keyAlias) );
      ta2KeyDetails.setCaretPosition(0);
      showSuccess(algorithm + " Key " + keyAlias + " Successfully Entered...");
    }
    catch (Exception e) { showError(e); }
  }

  /**
   * Builds a key pair from typed numbers. It assembles public and private KeySpecs, either from
   * RSA modulus and exponents or from DH/DSA values plus domain parameters, lets crypto turn them
   * into a KeyPair, and stores it.
   */
  private void enterKeyPair()
  {
      try
      {
          // reset details
          ta4PubKeyDetails.setText( "" );
          ta4PriKeyDetails.setText( "" );

          // get algorithm name
          String algorithm = (String) cb4Algorithm.getSelectedItem();
          String keyPairAlias = tf4KeyPairName.getText();
          String publicKeyAlias = tf4PublicKeyName.getText();
          String privateKeyAlias = tf4PrivateKeyName.getText();
          // Both key names must be filled. The pair name itself may stay empty here.
          if ( publicKeyAlias.length()==0 )
          {
            throw new Exception("Enter a Public Key Name...");
          }
          if ( privateKeyAlias.length()==0 )
          {
            throw new Exception("Enter a Private Key Name...");
          }
          KeyPair keyPair = null;
          KeySpec publicKeySpec = null;
          KeySpec privateKeySpec = null;

          // public value
          BigInteger y = RenbeVexUtil.readBigInt( tf4Public );
          // private value
          BigInteger x = RenbeVexUtil.readBigInt( tf4Private );
          
          // DH, DiffieHellman and DSA need domain parameters. Every other algorithm goes to the
          // RSA branch.
          if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") ||
               algorithm.equals("DSA") )
          {
            // get default algorithm parameter specification 
            AlgorithmParameterSpec algParamSpec = null;
            // The parameter source comes from the radio group: the provider default, the
            // parameters of an existing key, or the values typed into the prime, subprime and
            // generator fields.
            if ( rb4ParamDefault.isSelected() )
            {
              algParamSpec = crypto.getDefaultSpec(algorithm);
            }
            else
            {
              if ( rb4ParamGet.isSelected() )
              {
                String keyAlias = (String) cb4Key.getSelectedItem();
                if ( keyAlias==null )
                {
                  throw new Exception("No key available...");
                }
                algParamSpec = keyManager.getSpecFrom(keyAlias);
              }
              else /* rb4ParamEnter.isSelected() */
              {
                // p
                BigInteger p = RenbeVexUtil.readBigInt( tf4Prime );
                // g
                BigInteger g = RenbeVexUtil.readBigInt( tf4Generator );
                // DSA needs p, q and g; DH needs only p and g.
                if ( algorithm.equals("DSA") )
                {
                  // q
                  BigInteger q = RenbeVexUtil.readBigInt( tf4SubPrime );
                  algParamSpec = new DSAParameterSpec( p, q, g );
                }
                else
                {
                  algParamSpec = new DHParameterSpec( p, g );
                }
              }
              // set default?
              if ( cb4SetDefault.isSelected() )
              {
                // Only non-default sources can be saved as the new default, and the box is
                // unticked so the next entry does not save again.
                crypto.setDefaultSpec( algorithm, algParamSpec );
                cb4SetDefault.setSelected(false);
              }
            }
            // create key pair specification 
            if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") )
            {
              // The same p and g go into both specs, so the public value y and the private value x
              // share one parameter set.
              DHParameterSpec dhParamSpec = (DHParameterSpec) algParamSpec;
              publicKeySpec = new DHPublicKeySpec( y, dhParamSpec.getP(), dhParamSpec.getG() );
              privateKeySpec = new DHPrivateKeySpec( x, dhParamSpec.getP(), dhParamSpec.getG() );
            }
            else /* DSA */
            {
              DSAParameterSpec dsaParamSpec = (DSAParameterSpec) algParamSpec;
              publicKeySpec = new DSAPublicKeySpec(  y, dsaParamSpec.getP(), dsaParamSpec.getQ(), dsaParamSpec.getG() );
              privateKeySpec = new DSAPrivateKeySpec( x, dsaParamSpec.getP(), dsaParamSpec.getQ(), dsaParamSpec.getG() );
            }
          }
          else /* RSA */
          {
            // modulus (n)
            BigInteger n = RenbeVexUtil.readBigInt( tf4Modulus );
            // For RSA the public field holds the public exponent and the private field the private
            // exponent, each paired with the same modulus n.
            publicKeySpec = new RSAPublicKeySpec( n, y );
            privateKeySpec = new RSAPrivateKeySpec( n, x );
          }
          // Names that follow the pattern, for example pair "k1" with "k1_pub" and "k1_pri", go to
          // the two-argument setKeyPair under the pair name. Any other names, for example
          // "alicePub" and "alicePri", go to the three-argument form under the two key names.
          keyPair = crypto.createKeyPair(algorithm,publicKeySpec,privateKeySpec );
          // set the key pair in the key store
          if ( publicKeyAlias.equals(keyPairAlias+"_pub")
              && privateKeyAlias.equals(keyPairAlias+"_pri") )
          {
            keyManager.setKeyPair( keyPairAlias,keyPair );
          }
          else
          {
            keyManager.setKeyPair(publicKeyAlias,privateKeyAlias,keyPair);
          }
          updateAliases();
          ta4PubKeyDetails.setText( keyManager.getAliasInfo(publicKeyAlias) );
          ta4PubKeyDetails.setCaretPosition(0);
          ta4PriKeyDetails.setText( keyManager.getAliasInfo(privateKeyAlias) );
          ta4PriKeyDetails.setCaretPosition(0);
          showSuccess(algorithm + " Key Pair (" +
              publicKeyAlias + "," + privateKeyAlias +
              ") Successfully Entered...");
      }
      catch (Exception e) { showError(e); }
  } // enterKeyPair()

  /**
   * Ends the JVM at once. Both the Exit button and closing the window call this.
   */
  private void exit()
  {
    System.exit(0);
  } // exit()

  /**
   * Generates a random secret key of the typed size, stores it under the typed name and shows its
   * details. For example, size 128 with AES and name k1 reports "128-Bit AES Key k1 Successfully
   * Generated...".
   */
  private void generateKey()
  {
    try
    {
      ta1KeyDetails.setText( "" );
      String algorithm = (String) cb1Algorithm.getSelectedItem();
      String keyAlias = tf1KeyName.getText();
      if ( keyAlias.length()==0 )
      {
        throw new Exception("Enter a Key Name...");
      }
      // The name is checked before the size is parsed, so an empty name is reported even when the
      // size field is also wrong.
      int keysize = Integer.parseInt( tf1KeySize.getText() );

      SecretKey key = crypto.generateKey(algorithm,keysize);
      keyManager.setSecretKey(keyAlias,key);
      updateAliases();

      ta1KeyDetails.setText( keyManager.getAliasInfo(keyAlias) );
      ta1KeyDetails.setCaretPosition(0);
      showSuccess(keysize + "-Bit " + algorithm + " Key " + keyAlias + " Successfully Generated...");
    } // try
    catch (Exception e) { showError(e); }
  } // generateKey()

  /**
   * Generates a key pair by one of four routes: keytool, DH/DSA with parameters from a chosen
   * source, or RSA with a key size. It then stores the pair and shows the details of both halves.
   */
  private void generateKeyPair()
  {
      try
      {
        ta3PubKeyDetails.setText( "" );
        ta3PriKeyDetails.setText( "" );
        String algorithm = (String) cb3Algorithm.getSelectedItem();
        String keyPairAlias = tf3KeyPairName.getText();
        String publicKeyAlias = tf3PublicKeyName.getText();
        String privateKeyAlias = tf3PrivateKeyName.getText();
        // All three names must be filled, checked in order: pair, public, private.
        if ( keyPairAlias.length()==0 )
        {
          throw new Exception("Enter a Key Name...");
        }
        if ( publicKeyAlias.length()==0 )
        {
          throw new Exception("Enter a Public Key Name...");
        }
        if ( privateKeyAlias.length()==0 )
        {
          throw new Exception("Enter a Private Key Name...");
        }
        // An empty size field gives 0, which later selects the success message without a bit
        // count.
        int keysize = 0;
        if ( tf3KeyPairSize.getText().length()>0 )
        {
            keysize = Integer.parseInt( tf3KeyPairSize.getText() );
        }

        KeyPair keyPair;
        // Keytool route: the names are forced to <pair>_pub and <pair>_pri and written back into
        // the fields, so the storage step below always takes the single-entry form; the key
        // manager makes the pair.
        if ( this.rb3KeyTool.isSelected() )
        {
          publicKeyAlias = tf3KeyPairName.getText()+"_pub";
          privateKeyAlias = tf3KeyPairName.getText()+"_pri";
          tf3PublicKeyName.setText( publicKeyAlias );
          tf3PublicKeyName.setCaretPosition(0);
          tf3PrivateKeyName.setText( privateKeyAlias );
          tf3PrivateKeyName.setCaretPosition(0);
          keyPair = keyManager.invokeKeyTool(keyPairAlias,keysize);
        }
        else if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") ||
                  algorithm.equals("DSA") )
        {
          // get default algorithm parameter specification 
          AlgorithmParameterSpec algParamSpec = null;
          if ( rb3ParamDefault.isSelected() )
          {
            algParamSpec = crypto.getDefaultSpec(algorithm);
          }
          else
          {
            if ( rb3ParamGet.isSelected() )
            {
              String keyAlias = (String) cb3Key.getSelectedItem();
              if ( keyAlias==null )
              {
                throw new Exception("No key available...");
              }
              algParamSpec = keyManager.getSpecFrom(keyAlias);
            }
            else /* rb3ParamGenerate.isSelected() */
            {
              // Only this parameter source uses the key size.
              algParamSpec = crypto.generateSpec(algorithm,keysize);
            }
            // set default?
            if ( cb3SetDefault.isSelected() )
            {
              crypto.setDefaultSpec( algorithm, algParamSpec );
              cb3SetDefault.setSelected(false);
            }
          }
          // For DH and DSA the size matters only when parameters are generated. Otherwise the
          // field is emptied and keysize set to 0, so size 1024 with "use default" leaves the
          // field blank and the message has no bit count.
          if ( !rb3ParamGenerate.isSelected() )
          {
            // size is not used
            tf3KeyPairSize.setText("");
            keysize = 0;
          }
          keyPair = crypto.generateKeyPair(algorithm,algParamSpec);
        }
        else /* RSA */
        {
          // RSA is given the key size directly; an empty field passes 0.
          keyPair = crypto.generateKeyPair(algorithm,keysize);
        }
        // set the key pair in the key store
        if ( publicKeyAlias.equals(keyPairAlias+"_pub")
            && privateKeyAlias.equals(keyPairAlias+"_pri") )
        {
          keyManager.setKeyPair( keyPairAlias,keyPair );
        }
        else
        {
          keyManager.setKeyPair(publicKeyAlias,privateKeyAlias,keyPair);
        }
        //  set default param spec
        if ( rb3KeyTool.isSelected()  && cb3SetDefault.isSelected() )
        {
          // The keytool route skips the parameter block above, so its "set as default" is handled
          // here by reading the parameters back from the stored public key. This must come after
          // the pair has been stored.
          crypto.setDefaultSpec( algorithm, keyManager.getSpecFrom(publicKeyAlias) );
          cb3SetDefault.setSelected(false);
        }
        updateAliases();
        ta3PubKeyDetails.setText( keyManager.getAliasInfo(publicKeyAlias) );
        ta3PubKeyDetails.setCaretPosition(0);
        ta3PriKeyDetails.setText( keyManager.getAliasInfo(privateKeyAlias) );
        ta3PriKeyDetails.setCaretPosition(0);
        // Picks the success message: keysize is 0 when the size was empty or cleared above.
        if (keysize==0)
        {
            showSuccess(algorithm + " Key Pair (" +
                publicKeyAlias + "," + privateKeyAlias +
                ") Successfully Generated...");
        }
        else
        {
            showSuccess(keysize + "-Bit " + algorithm + " Key Pair (" +
                publicKeyAlias + "," + privateKeyAlias +
                ") Successfully Generated...");
        }
      } // try
      catch (Exception e) { showError(e); }
  } // generateKeyPair()

  /**
   * Asks crypto for the typed number of random bytes and shows them as hex.
   */
  private void generateRandomBytes()
  {
    try
    {
      int numb = Integer.parseInt( tf10NumbBytes.getText() );
      // Accepts 1 to 20 inclusive. Out-of-range numbers throw NumberFormatException on purpose so
      // they share the message shown for non-numbers: "0", "21" and "abc" all show it, while "8"
      // asks for 8 bytes.
      if ( numb<1 || numb>20 )
      {
        throw new NumberFormatException();
      }
      byte[] bytes = crypto.getRandomBytes(numb);
      tf10Random.setText( RenbeVexUtil.bytes2hex(bytes) );
      tf10Random.setCaretPosition(0);
      showSuccess(numb + " Random Bytes Generated Successfully...");
    }
    catch (NumberFormatException e) { showError("Please Enter a Number >= 1 and <= 20..."); }
    catch (Exception e) { showError(e); }
  } // generateRandomBytes()

  /**
   * Signs the message with a private key and shows the signature as hex.
   */
  private void generateSignature()
  {
    try
    {
      String algorithm = (String) cb7Algorithm.getSelectedItem();
      byte[] text;
      if (ascii7) text = ta7Text.getText().getBytes();
      else text = RenbeVexUtil.hex2bytes( ta7Text.getText() );
      String keyAlias = (String) cb7Key.getSelectedItem();
      Key key;
      // Signing accepts a private key alias, or a key pair alias whose private half is used.
      if ( keyManager.isPrivateKey(keyAlias) )
        key = keyManager.getKey(keyAlias);
      else
      {
        if ( keyManager.isKeyPair(keyAlias) )
            key =  keyManager.getKeyPair(keyAlias).getPrivate();
        else
            throw new Exception("Invalid Key for Generating a Signature...");
      }
      byte[] signature = crypto.sign(algorithm,(PrivateKey)key,text);
      ta7Signature.setText( RenbeVexUtil.bytes2hex8(signature) );
      ta7Signature.setCaretPosition(0);
      // Clears the previous verdict so that it cannot be read as applying to the new signature.
      tf7Verify.setText("");
      showSuccess("Signature Generation Completed Successfully...");
    }
    catch (Exception e) { showError(e); }
  } // generateSignature()

  /* ITEM EVENT HANDLER */

  public void itemStateChanged(ItemEvent e)
  {
    // This chain runs only for SELECTED events. Radios in a ButtonGroup also fire DESELECTED for
    // the button losing the selection, and that event is ignored here.
    if (e.getStateChange()==ItemEvent.SELECTED)
    {

      String algorithm = null;
      String keyAlias = null;
      BigInteger p,q,g;

      // Provider radios pass the provider name to setProvider, which does nothing if that provider
      // is already current.
      if (e.getItemSelectable()==rb0Syvatix)
      {
        setProvider("SYVATIX");
      }
      else
      if (e.getItemSelectable()==rb0Sun)
      {
        setProvider("SUN");
      }
      else
      if (e.getItemSelectable()==rb0SunJCE)
      {
        setProvider("SunJCE");
      }
      else
      if (e.getItemSelectable()==rb6Ascii)
      {
        // The flag check makes each conversion run once per real mode change. The Cipher tab
        // converts both the plaintext and the decrypted area; the other tabs convert one area.
        if ( !ascii6 )
        {
          RenbeVexUtil.changeToAscii( ta6Clear );
          RenbeVexUtil.changeToAscii( ta6Decrypt );
          ascii6 = true;
        }
      }
      else
      if (e.getItemSelectable()==rb6Hex)
      {
        if ( ascii6 )
        {
          RenbeVexUtil.changeToHex( ta6Clear );
          RenbeVexUtil.changeToHex( ta6Decrypt );
          ascii6 = false;
        }
      }
      else
      if (e.getItemSelectable()==rb7Ascii)
      {
        if ( !ascii7 )
        {
          RenbeVexUtil.changeToAscii( ta7Text );
          ascii7 = true;
        }
      }
      else
      if (e.getItemSelectable()==rb7Hex)
      {
        if ( ascii7 )
        {
          RenbeVexUtil.changeToHex( ta7Text );
          ascii7 = false;
        }
      }
      else
      if (e.getItemSelectable()==rb8Ascii)
      {
        if ( !ascii8 )
        {
          RenbeVexUtil.changeToAscii( ta8Text );
          ascii8 = true;
        }
      }
      else
      if (e.getItemSelectable()==rb8Hex)
      {
        if ( ascii8 )
        {
          RenbeVexUtil.changeToHex( ta8Text );
          ascii8 = false;
        }
      }
      else
      if (e.getItemSelectable()==rb9Ascii)
      {
        if ( !ascii9 )
        {
          RenbeVexUtil.changeToAscii( ta9Text );
          ascii9 = true;
        }
      }
      else
      if (e.getItemSelectable()==rb9Hex)
      {
        if ( ascii9 )
        {
          RenbeVexUtil.changeToHex( ta9Text );
          ascii9 = false;
        }
      }
      else if (e.getItemSelectable()==rb4ParamDefault)
      {
        // "use default" shows the provider's default parameters read-only. For RSA these radios
        // are disabled, so only DH and DSA are handled.
        algorithm = (String) cb4Algorithm.getSelectedItem();
        if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") )
        {
          DHParameterSpec dhPS = (DHParameterSpec) crypto.getDefaultSpec(algorithm);
          p = dhPS.getP();
          g = dhPS.getG();
          // Values are shown in base 16, for example a generator of 2 shows "2" and one of 255
          // shows "ff".
          tf4Prime.setText(p.toString(16));
          tf4Prime.setCaretPosition(0);
          tf4Prime.setEditable( false );
          tf4Generator.setText(g.toString(16));
          tf4Generator.setCaretPosition(0);
          tf4Generator.setEditable( false );
        }
        else if ( algorithm.equals("DSA") )
        {
          DSAParameterSpec dsaPS = (DSAParameterSpec) crypto.getDefaultSpec(algorithm);
          p = dsaPS.getP();
          q = dsaPS.getQ();
          g = dsaPS.getG();
          tf4Prime.setText(p.toString(16));
          tf4Prime.setCaretPosition(0);
          tf4Prime.setEditable( false );
          tf4SubPrime.setText(q.toString(16));
          tf4SubPrime.setCaretPosition(0);
          tf4SubPrime.setEditable( false );
          tf4Generator.setText(g.toString(16));
          tf4Generator.setCaretPosition(0);
          tf4Generator.setEditable( false );
        }
      }
      else if ( e.getItemSelectable()==rb4ParamGet
                || (e.getItemSelectable()==cb4Key && rb4ParamGet.isSelected()) )
      {
        // Reached when "get from keypair" is chosen, or when another alias is picked while it is
        // chosen. With no alias, with a null algorithm, or with parameters of another spec class,
        // the fields are emptied.
        algorithm = (String) cb4Algorithm.getSelectedItem();
        keyAlias = (String) cb4Key.getSelectedItem();
        AlgorithmParameterSpec spec = null;
        if ( keyAlias != null )
          spec = keyManager.getSpecFrom(keyAlias);
        if (algorithm==null)
            ;
        else if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") )
        {
          // Compares the exact class name, so only javax.crypto.spec.DHParameterSpec itself
          // matches. A DSA key's parameters empty the fields instead of being cast.
          if ( spec==null ||
            !spec.getClass().getName().equals("javax.crypto.spec.DHParameterSpec") )
          {
            tf4Prime.setText( "" );
            tf4Prime.setEditable( false );
            tf4Generator.setText( "" );
            tf4Generator.setEditable( false );
          }
          else
          {
            DHParameterSpec dhPS = (DHParameterSpec) spec;
            p = dhPS.getP();
            g = dhPS.getG();
            tf4Prime.setText(p.toString(16));
            tf4Prime.setCaretPosition(0);
            tf4Prime.setEditable( false );
            tf4Generator.setText(g.toString(16));
            tf4Generator.setCaretPosition(0);
            tf4Generator.setEditable( false );
          }
        }
        else if ( algorithm.equals("DSA") )
        {
          if ( spec==null ||
            !spec.getClass().getName().equals("java.security.spec.DSAParameterSpec") )
          {
              tf4Prime.setText( "" );
              tf4Prime.setEditable( false );
              tf4SubPrime.setText( "" );
              tf4SubPrime.setEditable( false );
              tf4Generator.setText( "" );
              tf4Generator.setEditable( false );
          }
          else
          {
            DSAParameterSpec dsaPS = (DSAParameterSpec) spec;
            p = dsaPS.getP();
            q = dsaPS.getQ();
            g = dsaPS.getG();
            tf4Prime.setText( p.toString(16) );
            tf4Prime.setCaretPosition(0);
            tf4Prime.setEditable( false );
            tf4SubPrime.setText( q.toString(16) );
            tf4SubPrime.setCaretPosition(0);
            tf4SubPrime.setEditable( false );
            tf4Generator.setText( g.toString(16) );
            tf4Generator.setCaretPosition(0);
            tf4Generator.setEditable( false );
          }
        }
      }
      else if ( e.getItemSelectable()==rb4ParamEnter )
      {
        // "enter" clears the parameter fields and makes them editable; enterKeyPair then reads
        // whatever has been typed.
        algorithm = (String) cb4Algorithm.getSelectedItem();
        if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") )
        {
            tf4Prime.setText( "" );
            tf4Prime.setEditable( true );
            tf4Generator.setText( "" );
            tf4Generator.setEditable( true );
        }
        else if ( algorithm.equals("DSA") )
        {
            tf4Prime.setText( "" );
            tf4Prime.setEditable( true );
            tf4SubPrime.setText( "" );
            tf4SubPrime.setEditable( true );
            tf4Generator.setText( "" );
            tf4Generator.setEditable( true );
        }
      }
    }
    // This second chain sits outside the SELECTED check, so combo boxes reach it for both the
    // deselected and the newly selected item. Each branch reads the current selection, so both
    // runs give the same result.
    if ( e.getItemSelectable() == cb6Mode)
    {
      String mode = (String) cb6Mode.getSelectedItem();
      // CBC shrinks the encrypted pane from 300 to 260 pixels high, so it ends at y=470 and
      // uncovers the IV row at y=485. Other modes restore 300 (ending at 510); the pane was added
      // before the IV label and field, so it is drawn over them.
      if (mode.equals("CBC"))
      {
        lb6Iv.setVisible(true);
        tf6Iv.setVisible(true);
        tf6Iv.setEnabled(true);
        ta6EncryptPane.setBounds(270,210,240,260);
      }
      else
      {
        tf6Iv.setEnabled(false);
        ta6EncryptPane.setBounds(270,210,240,300);
      }
    }
    else if (e.getItemSelectable() == cb0Alias)
    {
      // Null when the list has just been emptied, for example after the last alias is deleted.
      if ( cb0Alias.getSelectedItem()==null )
      {
          ta0KeyDetails.setText( "" );
      }
      else
      {
          ta0KeyDetails.setText(
              keyManager.getAliasInfo( (String) cb0Alias.getSelectedItem() ) );
          ta0KeyDetails.setCaretPosition(0);
      }
    }
    else if (e.getItemSelectable() == cb3Algorithm)
    {
      // DH and DSA show the parameter controls. "generate" and keytool are enabled only for SUN,
      // as in setProvider. provider is never null here because this list is filled only after
      // setProvider has created it.
      String algorithm = (String) cb3Algorithm.getSelectedItem();
      if (algorithm==null)
      {
        // nothing to do
      }
      else
      if ( algorithm.equals("DH")
          || algorithm.equals("DiffieHellman")
          || algorithm.equals("DSA") )
      {
          lb3Param.setVisible(true);
          rb3ParamDefault.setEnabled(true);
          rb3ParamDefault.setVisible(true);
          rb3ParamGet.setEnabled(true);
          rb3ParamGet.setVisible(true);
          rb3ParamGenerate.setEnabled(false);
          rb3ParamGenerate.setVisible(true);
          rb3KeyTool.setEnabled(false);
          rb3KeyTool.setVisible(true);
          if ( provider.getName().equals("SUN") )
          {
            rb3KeyTool.setEnabled(true);
            rb3ParamGenerate.setEnabled(true);
          }
          cb3SetDefault.setEnabled(true);
          cb3SetDefault.setVisible(true);
      }
      else
      {
        this.rb3ParamDefault.setEnabled(false);
        this.rb3ParamGet.setEnabled(false);
        this.rb3ParamGenerate.setEnabled(false);
        this.rb3KeyTool.setEnabled(false);
        this.cb3SetDefault.setEnabled(false);
      }
    } // cb3Algorithm
    else if (e.getItemSelectable()==cb4Algorithm)
    {
      String algorithm = (String) cb4Algorithm.getSelectedItem();
      BigInteger p,q,g;
      if (algorithm==null)
      {
        // nothing to do
      }
      else
      {
        // Each algorithm change resets the source to "use default" and unticks "set as default".
        rb4ParamDefault.setSelected(true);
        cb4SetDefault.setSelected(false);
        if ( algorithm.equals("DH") || algorithm.equals("DiffieHellman") )
        {
            // The default parameters are read at once to prefill the fields. DH leaves the
            // subprime field empty and disabled because DH parameters have no q.
            DHParameterSpec dhPS = (DHParameterSpec) crypto.getDefaultSpec(algorithm);
            p = dhPS.getP();
            g = dhPS.getG();
            lb4Param.setVisible(true);
            rb4ParamDefault.setEnabled(true);
            rb4ParamDefault.setVisible(true);
            rb4ParamGet.setEnabled(true);
            rb4ParamGet.setVisible(true);
            rb4ParamEnter.setEnabled(true);
            rb4ParamEnter.setVisible(true);
            cb4SetDefault.setEnabled(true);
            cb4SetDefault.setVisible(true);
            tf4Modulus.setEnabled(false);
            tf4Modulus.setText("");
            lb4Public.setText("public val (hex):");
            tf4Public.setText("");
            lb4Private.setText("private val (hex):");
            tf4Private.setText("");
            lb4Prime.setVisible(true);
            tf4Prime.setEnabled(true);
            tf4Prime.setVisible(true);
            tf4Prime.setText(p.toString(16));
            tf4Prime.setCaretPosition(0);
            tf4SubPrime.setEnabled(false);
            tf4SubPrime.setText("");
            lb4Generator.setVisible(true);
            tf4Generator.setEnabled(true);
            tf4Generator.setVisible(true);
            tf4Generator.setText(g.toString(16));
            tf4Generator.setCaretPosition(0);
        }
        else if ( algorithm.equals("DSA") )
        {
          // DSA fills all three parameter fields, including the subprime q.
          DSAParameterSpec dsaPS = (DSAParameterSpec) crypto.getDefaultSpec(algorithm);
          p = dsaPS.getP();
          q = dsaPS.getQ();
          g = dsaPS.getG();
          lb4Param.setVisible(true);
          rb4ParamDefault.setEnabled(true);
          rb4ParamDefault.setVisible(true);
          rb4ParamGet.setEnabled(true);
          rb4ParamGet.setVisible(true);
          rb4ParamEnter.setEnabled(true);
          rb4ParamEnter.setVisible(true);
          cb4SetDefault.setEnabled(true);
          cb4SetDefault.setVisible(true);
          tf4Modulus.setEnabled(false);
          tf4Modulus.setText("");
          lb4Public.setText("public val (hex):");
          tf4Public.setText("");
          lb4Private.setText("private val (hex):");
          tf4Private.setText("");
          lb4Prime.setVisible(true);
          tf4Prime.setEnabled(true);
          tf4Prime.setVisible(true);
          tf4Prime.setText(p.toString(16));
          tf4Prime.setCaretPosition(0);
          lb4SubPrime.setVisible(true);
          tf4SubPrime.setEnabled(true);
          tf4SubPrime.setVisible(true);
          tf4SubPrime.setText(q.toString(16));
          tf4SubPrime.setCaretPosition(0);
          lb4Generator.setVisible(true);
          tf4Generator.setEnabled(true);
          tf4Generator.setVisible(true);
          tf4Generator.setText(g.toString(16));
          tf4Generator.setCaretPosition(0);
        }
        else if ( algorithm.equals("RSA") )
        {
          // RSA needs no domain parameters, so the parameter controls and fields are disabled and
          // the modulus field is enabled.
          this.rb4ParamDefault.setEnabled(false);
          this.rb4ParamGet.setEnabled(false);
          this.rb4ParamEnter.setEnabled(false);
          this.cb4SetDefault.setEnabled(false);
          lb4Modulus.setVisible(true);
          tf4Modulus.setEnabled(true);
          tf4Modulus.setVisible(true);
          tf4Modulus.setText("");
          lb4Public.setText("public exp (hex):");
          tf4Public.setText("");
          lb4Private.setText("private exp (hex):");
          tf4Private.setText("");
          tf4Prime.setEnabled(false);
          tf4Prime.setText("");
          tf4SubPrime.setEnabled(false);
          tf4SubPrime.setText("");
          tf4Generator.setEnabled(false);
          tf4Generator.setText("");
        }
      }
    } // cb4Algorithm

  } // itemStateChanged()

  /**
   * Agrees a secret from one party's public key and the other party's private key. It either shows
   * the raw result or stores a derived secret key under sharedKeyAlias.
   */
  private void keyAgree( JComboBox cbPub, JComboBox cbPri, JTextArea taShared, String sharedKeyAlias )
  {
    try
    {
      String algorithm = (String) cb5Algorithm.getSelectedItem();
      String keyType = (String) cb5KeyType.getSelectedItem();

      // the other party's public key
      String publicKeyAlias = (String) cbPub.getSelectedItem();
      PublicKey publicKey;
      // The public key may be a public key alias, or a key pair alias whose public half is used.
      if ( keyManager.isPublicKey(publicKeyAlias) )
        publicKey = keyManager.getPublicKey(publicKeyAlias);
      else
      {
        if ( keyManager.isKeyPair(publicKeyAlias) )
            publicKey = keyManager.getKeyPair(publicKeyAlias).getPublic();
        else
            throw new Exception("Invalid Public Key...");
      }

      // own private key
      String privateKeyAlias = (String) cbPri.getSelectedItem();
      PrivateKey privateKey;
      // The private key may be a private key alias, or a key pair alias whose private half is
      // used.
      if ( keyManager.isPrivateKey(privateKeyAlias) )
        privateKey = keyManager.getPrivateKey(privateKeyAlias);
      else
      {
        if ( keyManager.isKeyPair(privateKeyAlias) )
            privateKey = keyManager.getKeyPair(privateKeyAlias).getPrivate();
        else
            throw new Exception("Invalid Private Key...");
      }

      // "(none)", the first and default item, shows the raw agreed secret as hex and stores
      // nothing. Any other type derives a secret key of that type, stores it, and shows the stored
      // entry's details instead.
      if ( keyType.equals("(none)") )
      {
        // show the raw shared secret only
        taShared.setText( RenbeVexUtil.bytes2hex8( crypto.keyAgree(algorithm,publicKey,privateKey) ) );
        taShared.setCaretPosition(0);
        showSuccess("Shared Secret Value Successfully Derived...");
      }
      else
      {
        SecretKey key = crypto.keyAgree(algorithm,keyType,publicKey,privateKey);
        keyManager.setSecretKey(sharedKeyAlias,key);
        updateAliases();
        taShared.setText( keyManager.getAliasInfo(sharedKeyAlias) );
        taShared.setCaretPosition(0);
        showSuccess("Shared Key " + sharedKeyAlias + " Successfully Derived...");
      }
    }
    catch (Exception e) { showError(e); }
  } // keyAgree()

  /* KEY EVENT HANDLER */

  public void keyPressed(KeyEvent e)
  {
  } // keyPressed()

  /**
   * Copies the pair name into both key name fields on every key release; typing "alice" gives
   * "alice_pub" and "alice_pri". These are the names the single-entry check in generateKeyPair and
   * enterKeyPair looks for. Edits to the key name fields last only until the pair name is typed
   * again.
   */
  public void keyReleased(KeyEvent e)
  {
    if (e.getSource()==this.tf3KeyPairName)
    {
      String keyAlias = tf3KeyPairName.getText();
      this.tf3PublicKeyName.setText( keyAlias+"_pub" );
      this.tf3PrivateKeyName.setText( keyAlias+"_pri" );
    }
    else if (e.getSource()==this.tf4KeyPairName)
    {
      String keyAlias = tf4KeyPairName.getText();
      this.tf4PublicKeyName.setText( keyAlias+"_pub" );
      this.tf4PrivateKeyName.setText( keyAlias+"_pri" );
    }
  } // keyReleased()

  public void keyTyped(KeyEvent e)
  {
  } // keyTyped()

  /**
   * Answer "No": restores the button state that deleteAliasConfirmed restores, without touching
   * the store.
   */
  private void leaveAlias()
  {
    // leave alias in key store
    String alias = (String) cb0Alias.getSelectedItem();
    showSuccess("Entry " + alias + " Not Deleted...");
    // enable Delete button
    bt0Delete.setVisible(true);
    bt0Delete.setEnabled(true);
    bt0Yes.setVisible(false);
    bt0Yes.setEnabled(false);
    bt0No.setVisible(false);
    bt0No.setEnabled(false);
    // enable radio buttons
    rb0Syvatix.setEnabled(true);
    rb0Sun.setEnabled(true);
    rb0SunJCE.setEnabled(true);
  } // leaveAlias()

  /**
   * Loads a file into the plaintext area as hex and switches the tab to hex mode.
   */
  private void loadClear()
  {
    try
    {
      String filename = loadFile(ta6Clear,rb6Hex);
      if (filename!=null)
      {
        showSuccess("Plain Text Loaded from File " + filename + "...");
      }
    } // try
    catch (Exception e) { showError(e); }
  } // loadClear()

  /**
   * Same as loadClear, for the Digest tab.
   */
  private void loadDigestText()
  {
    try
    {
      String filename = loadFile(ta8Text,rb8Hex);
      if (filename!=null)
      {
        showSuccess("Message Loaded from File " + filename + "...");
      }
    }
    catch (Exception e) { showError(e); }
  } // loadDigestText()

  /**
   * Passes no radio button: the encrypted area has no ASCII/hex mode and always holds hex.
   */
  private void loadEncrypt()
  {
    try
    {
      String filename = loadFile(ta6Encrypt,null);
      if (filename!=null)
      {
        showSuccess("Encrypted Text Loaded from File " + filename + "...");
      }
    } // try
    catch (Exception e) { showError(e); }
  } // loadEncrypt()

  /**
   * Shows an open dialog, reads the chosen file whole and puts its bytes into textArea as hex. It
   * returns the file name, or null when the dialog is cancelled, in which case callers show
   * nothing.
   */
  private String loadFile( JTextArea textArea, JRadioButton hexButton )
      throws Exception
  {
    String result = null;
    JFileChooser fc = new JFileChooser( System.getProperty("user.dir") );
    int returnVal = fc.showOpenDialog( this );
    if (returnVal==JFileChooser.APPROVE_OPTION)
    {
      byte[] readBuf;
      byte[] oldBuf = new byte[0];
      byte[] newBuf;
      int bytesRead;
      File file = fc.getSelectedFile();
      FileInputStream fis = new FileInputStream( file );
      // Reads in 64-byte chunks and copies the bytes read so far into a new array one chunk longer
      // each time. A 150-byte file gives arrays of 64, 128 and then 150 bytes.
      while ( fis.available()>0 )
      {
        readBuf = new byte[64];
        newBuf = new byte[oldBuf.length];
        // The last read may return fewer than 64 bytes, so only bytesRead bytes are appended.
        bytesRead = fis.read(readBuf);
        System.arraycopy(oldBuf,0,newBuf,0,oldBuf.length);
        oldBuf = new byte[newBuf.length+bytesRead];
        System.arraycopy(newBuf,0,oldBuf,0,newBuf.length);
        System.arraycopy(readBuf,0,oldBuf,newBuf.length,bytesRead);
      }
      fis.close();
      // For areas with a mode, the area is emptied first and Hex is clicked. The radio's handler
      // converts the empty area and sets the mode flag, so the file's hex is not converted again.
      // If Hex is already selected, the click fires no SELECTED event. On the Cipher tab the
      // decrypted area is converted as well.
      if (hexButton!=null)
      {
        textArea.setText("");
        hexButton.doClick();
      }
      textArea.setText( RenbeVexUtil.bytes2hex8(oldBuf) );
      textArea.setCaretPosition(0);
      result = file.getName();
    }
    return result;
  } // loadFile()

  /**
   * Reads the password, hands it to the key manager, then clears the local copy. The field itself
   * is cleared only when "remember password" is off. Returns false where the load failed; the
   * error is then shown.
   */
  private boolean loadKeyStore() 
  {
      // clear the characters from password array
      password = new String( pf0Password.getPassword() );
      // The password is handed to the key manager before the file is read.
      keyManager.setPassword( password );
      if ( !this.cb0Password.isSelected() )
      {
          pf0Password.setText("");
      }
      password = "";
      pf0Password.requestFocus();
      
      try
      {
        // Path and file fields are joined with File.separator, so "keys" and "SUNKeyStore.dat"
        // become keys/SUNKeyStore.dat on Unix-like systems.
        keyManager.loadKeyStore( tf0Path.getText() + File.separator + tf0File.getText() );
        updateAliases();
        showSuccess("Key Store Loaded...");
        return true;
      }
      catch (Exception e) { e.printStackTrace();showError(e); return false; }
  } // loadKeyStore()

  /**
   * Same as loadClear, for the Mac tab.
   */
  private void loadMacText()
  {
    try
    {
      String filename = loadFile(ta9Text,rb9Hex);
      if (filename!=null)
      {
        showSuccess("Message Loaded from File " + filename + "...");
      }
    }
    catch (Exception e) { showError(e); }
  } // loadMacText()

  /**
   * Like loadEncrypt: the signature area always holds hex, so no mode switch takes place.
   */
  private void loadSignature()
  {
    try
    {
      String filename = loadFile(ta7Signature,null);
      if (filename!=null)
      {
        showSuccess("Signature Loaded from File " + filename + "...");
      }
    } // try
    catch (Exception e) { showError(e); }
  } // loadSignature()

  /**
   * Same as loadClear, for the Sign tab's message area.
   */
  private void loadText()
  {
    try
    {
      String filename = loadFile(ta7Text,rb7Hex);
      if (filename!=null)
      {
        showSuccess("Message Loaded from File " + filename + "...");
      }
    } // try
    catch (Exception e) { showError(e); }
  } // loadText()

  /**
   * Log-in for the SYVATIX provider: sends the password, loads that provider's store, and switches
   * the buttons to the logged-in state.
   */
  private void logIn()
  {
    try
    {
        // Login action
        password = new String( pf0Password.getPassword() );
        // An empty password is refused before anything is sent to the key manager.
        if ( password.equals("") )
        {
            throw new Exception("Empty Password. Not Logged In...");
        }
        keyManager.setPassword( password );
    
        // clear the characters from password array
        if ( !this.cb0Password.isSelected() )
        {
            pf0Password.setText("");
        }
        password = "";
        pf0Password.requestFocus();
        
        // A null path is passed here, unlike the file path used by the software providers.
        keyManager.loadKeyStore(null);
        updateAliases();
        // While logged in, LogIn and the password field are disabled and only LogOut is active.
        bt0LogIn.setEnabled(false);
        bt0LogOut.setEnabled(true);
        pf0Password.setEnabled(false);
        showSuccess("Logged In...");
    }
    catch (Exception e) { showError(e); }
  } // logIn()

  /**
   * Logs the key manager out, reloads through loadKeyStore, and puts the buttons back into the
   * logged-out state.
   */
  private void logOut()
  {
    try
    {
        keyManager.logOut();

        // clear the characters from password array
        String savePassword = "";
        // When "remember" is ticked, the typed password is kept aside so it can be put back after
        // the reload.
        if ( this.cb0Password.isSelected() )
        {
            savePassword = new String( pf0Password.getPassword() );
            password = "";
            pf0Password.setText( password );
        }
        // loadKeyStore reads pf0Password. When "remember" is ticked, the field was emptied just
        // above, so the reload uses an empty password. The saved text is put back afterwards. A
        // failed reload leaves its error shown.
        boolean reloaded = loadKeyStore();
        if ( this.cb0Password.isSelected() )
        {
            password = savePassword;
            pf0Password.setText( password );
        }
        
        // Logged-out state: LogIn and the password field are active, LogOut is not.
        bt0LogIn.setEnabled(true);
        bt0LogOut.setEnabled(false);
        pf0Password.setEnabled(true);
        pf0Password.requestFocus();
        
        if ( reloaded )
          showSuccess("Logged Out...");
    }
    catch (Exception e) { showError(e); }
  } // logOut()

  /* MAIN METHOD */

  public static void main(String[] args)
  {
    // The 800x610 frame fits the fixed layouts, whose widest components end at x=770 and whose
    // text areas end at y=510. The demo is also the window listener, so closing the window calls
    // exit().
    JFrame frame = new JFrame("RenbeVexDemo - Java Cryptography Demo");
    frame.getContentPane().setLayout( new BorderLayout() );
    RenbeVexDemo renbeVexDemo = new RenbeVexDemo(frame);
    frame.getContentPane().add(renbeVexDemo,"Center");
    frame.addWindowListener(renbeVexDemo);
    frame.setSize(800,610);
    frame.setVisible(true);
  } // main()

  /**
   * Cipher tab: algorithm and key selectors, mode and padding, PBE password, salt and iteration
   * count, then three 240-pixel columns for plaintext, hex ciphertext with the IV row under it,
   * and decrypted output.
   */
  private void makePanelCipher( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("Cipher",null,jPanel,"Encrypt and Decrypt");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb6Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb6Algorithm.setBounds( 10,  10, 100, 25);
    jPanel.add( lb6Algorithm );
    cb6Algorithm = new JComboBox();
    cb6Algorithm.setBounds(120, 10, 250, 25);
    jPanel.add( cb6Algorithm );

    JLabel lb6Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb6Key.setBounds(410, 10, 100, 25);
    jPanel.add( lb6Key );
    cb6Key = new JComboBox();
    cb6Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb6Key );

    JLabel lb6Mode = new JLabel("mode:",SwingConstants.RIGHT);
    lb6Mode.setBounds( 10, 50, 100, 25);
    jPanel.add( lb6Mode );
    cb6Mode = new JComboBox();
    cb6Mode.setBounds(120, 50, 130, 25);
    jPanel.add( cb6Mode );
    cb6Mode.addItem("ECB");
    cb6Mode.addItem("CBC");
    cb6Mode.setSelectedIndex(0);
    // The listener is added after the items and the initial selection, so building the box fires
    // no mode change.
    cb6Mode.addItemListener(this);

    JLabel lb6Padding = new JLabel("padding:",SwingConstants.RIGHT);
    lb6Padding.setBounds( 10, 90, 100, 25);
    jPanel.add( lb6Padding );
    cb6Padding = new JComboBox();
    cb6Padding.setBounds(120, 90, 130, 25);
    jPanel.add( cb6Padding );
    // Fixed list, not taken from the provider; the chosen name is passed on as it is.
    cb6Padding.addItem("NoPadding");
    cb6Padding.addItem("PKCS1Padding");
    cb6Padding.addItem("PKCS5Padding");
    cb6Padding.setSelectedIndex(0);

    JLabel lb6IterCount = new JLabel("iterations:",SwingConstants.RIGHT);
    lb6IterCount.setBounds(620, 130, 80, 25);
    jPanel.add( lb6IterCount );
    // Default iteration count, parsed as an int on every PBE operation.
    tf6IterCount = new JTextField("16");
    tf6IterCount.setBounds(710, 130, 60, 25);
    tf6IterCount.setFont(monoPlainFont);
    tf6IterCount.setBorder(textBorder);
    tf6IterCount.setBackground(Color.white);
    jPanel.add( tf6IterCount );

    JLabel lb6Password = new JLabel("password:",SwingConstants.RIGHT);
    lb6Password.setBounds(410, 50, 100, 25);
    jPanel.add( lb6Password );
    pf6Password = new JPasswordField();
    pf6Password.setBounds(520, 50, 250, 25);
    pf6Password.setFont(sansBold12Font);
    pf6Password.setBorder(textBorder);
    pf6Password.setBackground(Color.white);
    jPanel.add( pf6Password );

    JLabel lb6Salt = new JLabel("salt:",SwingConstants.RIGHT);
    lb6Salt.setBounds(410, 90, 100, 25);
    jPanel.add( lb6Salt );
    tf6Salt = new JTextField();
    tf6Salt.setBounds(520, 90, 250, 25);
    tf6Salt.setFont(sansBold12Font);
    tf6Salt.setBorder(textBorder);
    tf6Salt.setBackground(Color.white);
    jPanel.add( tf6Salt );

    bt6LoadClear = new JButton("Load");
    bt6LoadClear.setBounds(80, 150, 50, 25);
    bt6LoadClear.setBorder(buttonBorder);
    jPanel.add( bt6LoadClear );
    bt6LoadClear.addActionListener(this);

    bt6Encrypt = new JButton("Encrypt");
    bt6Encrypt.setBounds(150, 150, 100, 25);
    bt6Encrypt.setBorder(buttonBorder);
    jPanel.add( bt6Encrypt );
    bt6Encrypt.addActionListener(this);

    bt6SaveEncrypt = new JButton("Save");
    bt6SaveEncrypt.setBounds(270, 150, 50, 25);
    bt6SaveEncrypt.setBorder(buttonBorder);
    jPanel.add( bt6SaveEncrypt );
    bt6SaveEncrypt.addActionListener(this);

    bt6LoadEncrypt = new JButton("Load");
    bt6LoadEncrypt.setBounds(340, 150, 50, 25);
    bt6LoadEncrypt.setBorder(buttonBorder);
    jPanel.add( bt6LoadEncrypt );
    bt6LoadEncrypt.addActionListener(this);

    bt6Decrypt = new JButton("Decrypt");
    bt6Decrypt.setBounds(410, 150, 100, 25);
    bt6Decrypt.setBorder(buttonBorder);
    jPanel.add( bt6Decrypt );
    bt6Decrypt.addActionListener(this);

    bt6SaveDecrypt = new JButton("Save");
    bt6SaveDecrypt.setBounds(530, 150, 50, 25);
    bt6SaveDecrypt.setBorder(buttonBorder);
    jPanel.add( bt6SaveDecrypt );
    bt6SaveDecrypt.addActionListener(this);

    // One group per tab keeps exactly one of Ascii and Hex selected.
    ButtonGroup bg = new ButtonGroup();

    rb6Ascii = new JRadioButton("Ascii",true);
    rb6Ascii.setBounds(90, 180, 50, 25);
    jPanel.add( rb6Ascii );
    bg.add( rb6Ascii );
    rb6Ascii.addItemListener(this);

    rb6Hex = new JRadioButton("Hex",false);
    rb6Hex.setBounds(150, 180, 50, 25);
    jPanel.add( rb6Hex );
    bg.add( rb6Hex );
    rb6Hex.addItemListener(this);

    JLabel lb6Clear = new JLabel("plaintext:",SwingConstants.LEFT);
    lb6Clear.setBounds( 10, 180, 80, 25);
    jPanel.add( lb6Clear );
    // Preloaded text, with the caret at the start so the view shows its top.
    ta6Clear = new JTextArea( defaultText );
    ta6Clear.setCaretPosition(0);
    JScrollPane spCD = new JScrollPane( ta6Clear );
    spCD.setBounds(10, 210, 240, 300);
    spCD.setBorder(textBorder);
    jPanel.add( spCD );

    JLabel lb6Encrypt = new JLabel("encrypted:",SwingConstants.LEFT);
    lb6Encrypt.setBounds(270, 180, 80, 25);
    jPanel.add( lb6Encrypt );
    ta6Encrypt = new JTextArea();
    ta6Encrypt.setFont(monoPlainFont);
    ta6EncryptPane = new JScrollPane( ta6Encrypt );
    ta6EncryptPane.setBounds(270, 210, 240, 300);
    ta6EncryptPane.setBorder(textBorder);
    jPanel.add( ta6EncryptPane );

    lb6Iv = new JLabel("iv:",SwingConstants.RIGHT);
    lb6Iv.setBounds(270, 485, 20, 25);
    jPanel.add( lb6Iv );
    tf6Iv = new JTextField();
    tf6Iv.setBounds(300, 485, 210, 25);
    tf6Iv.setFont(monoPlainFont);
    tf6Iv.setBorder(textBorder);
    // Disabled until CBC is selected.
    tf6Iv.setEnabled(false);
    jPanel.add( tf6Iv );

    JLabel lb6Decrypt = new JLabel("decrypted:",SwingConstants.LEFT);
    lb6Decrypt.setBounds(530, 180, 80, 25);
    jPanel.add( lb6Decrypt );
    ta6Decrypt = new JTextArea();
    // Decrypted output is read-only; it changes only through decrypt() and mode conversions.
    ta6Decrypt.setEditable(false);
    JScrollPane spDC = new JScrollPane( ta6Decrypt );
    spDC.setBounds(530, 210, 240, 300);
    spDC.setBorder(textBorder);
    jPanel.add( spDC );

  } // makePanelCipher()

  /**
   * KeyAgree tab: Alice's controls in the left column and Bob's in the right, each with private
   * and public key selectors, a derive button, a name for the derived key and a result area.
   */
  private void makePanelKeyAgreement( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("KeyAgree",null,jPanel,"Key Agreement Protocol");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb5Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb5Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb5Algorithm );
    cb5Algorithm = new JComboBox();
    cb5Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb5Algorithm );

    JLabel lb5KeyType = new JLabel("shared key type:",SwingConstants.RIGHT);
    lb5KeyType.setBounds( 410, 10, 100, 25);
    jPanel.add( lb5KeyType );
    cb5KeyType = new JComboBox();
    // "(none)" is added first so that it is the default and keyAgree shows the raw secret.
    cb5KeyType.addItem( "(none)" );
    cb5KeyType.addItem( "CAST128" );
    cb5KeyType.addItem( "DES" );
    cb5KeyType.addItem( "Triple DES" );
    cb5KeyType.addItem( "Triple DES X919" );
    cb5KeyType.addItem( "IDEA" );
    cb5KeyType.addItem( "RC2" );
    cb5KeyType.addItem( "RC4" );
    cb5KeyType.addItem( "RC5" );
    cb5KeyType.setBounds(520, 10, 250, 25);
    jPanel.add( cb5KeyType );

    JLabel lb5KeyAPri = new JLabel("Alice's Private Key:",SwingConstants.RIGHT);
    lb5KeyAPri.setBounds( 10, 100, 130, 25);
    jPanel.add( lb5KeyAPri );
    cb5KeyAPri = new JComboBox();
    cb5KeyAPri.setBounds(150, 100, 220, 25);
    jPanel.add( cb5KeyAPri );

    JLabel lb5KeyBPub = new JLabel("Bob's Public Key:",SwingConstants.RIGHT);
    lb5KeyBPub.setBounds( 10, 140, 130, 25);
    jPanel.add( lb5KeyBPub );
    cb5KeyBPub = new JComboBox();
    cb5KeyBPub.setBounds(150, 140, 220, 25);
    jPanel.add( cb5KeyBPub );

    bt5DeriveA = new JButton("Alice Derives a Shared Secret");
    bt5DeriveA.setBounds(150, 180, 220, 25);
    bt5DeriveA.setBorder(buttonBorder);
    jPanel.add( bt5DeriveA );
    bt5DeriveA.addActionListener(this);

    JLabel lb5KeyA = new JLabel("Alice's Secret Key:",SwingConstants.RIGHT);
    lb5KeyA.setBounds( 10, 220, 130, 25);
    jPanel.add( lb5KeyA );
    // Default alias names for the derived keys; a second derivation with the same name goes to the
    // same alias.
    tf5KeyA = new JTextField("Shared_Key_Alice");
    tf5KeyA.setFont(sansBold12Font);
    tf5KeyA.setBounds(150, 220, 220, 25);
    tf5KeyA.setBorder(textBorder);
    jPanel.add( tf5KeyA );

    JLabel lb5KeyAShr = new JLabel("Alice's Shared Secret:",SwingConstants.RIGHT);
    lb5KeyAShr.setBounds( 10, 260, 130, 25);
    jPanel.add( lb5KeyAShr );
    ta5KeyAShr = new JTextArea();
    ta5KeyAShr.setFont(monoPlainFont);
    ta5KeyAShr.setEditable(false);
    JScrollPane spAS = new JScrollPane( ta5KeyAShr );
    spAS.setBounds(150, 260, 220, 160);
    spAS.setBorder(textBorder);
    jPanel.add( spAS );

    JLabel lb5KeyBPri = new JLabel("Bob's Private Key:",SwingConstants.RIGHT);
    lb5KeyBPri.setBounds( 410, 100, 130, 25);
    jPanel.add( lb5KeyBPri );
    cb5KeyBPri = new JComboBox();
    cb5KeyBPri.setBounds(550, 100, 220, 25);
    jPanel.add( cb5KeyBPri );

    JLabel lb5KeyAPub = new JLabel("Alice's Public Key:",SwingConstants.RIGHT);
    lb5KeyAPub.setBounds( 410, 140, 130, 25);
    jPanel.add( lb5KeyAPub );
    cb5KeyAPub = new JComboBox();
    cb5KeyAPub.setBounds(550, 140, 220, 25);
    jPanel.add( cb5KeyAPub );

    bt5DeriveB = new JButton("Bob Derives a Shared Secret");
    bt5DeriveB.setBounds(550, 180, 220, 25);
    bt5DeriveB.setBorder(buttonBorder);
    jPanel.add( bt5DeriveB );
    bt5DeriveB.addActionListener(this);

    JLabel lb5KeyB = new JLabel("Bob's Secret Key:",SwingConstants.RIGHT);
    lb5KeyB.setBounds(410, 220, 130, 25);
    jPanel.add( lb5KeyB );
    tf5KeyB = new JTextField("Shared_Key_Bob");
    tf5KeyB.setFont(sansBold12Font);
    tf5KeyB.setBounds(550, 220, 220, 25);
    tf5KeyB.setBorder(textBorder);
    jPanel.add( tf5KeyB );

    JLabel lb5KeyBShr = new JLabel("Bob's Shared Secret:",SwingConstants.RIGHT);
    lb5KeyBShr.setBounds(410, 260, 130, 25);
    jPanel.add( lb5KeyBShr );
    ta5KeyBShr = new JTextArea();
    ta5KeyBShr.setFont(monoPlainFont);
    ta5KeyBShr.setEditable(false);
    JScrollPane spBS = new JScrollPane( ta5KeyBShr );
    spBS.setBounds(550, 260, 220, 160);
    spBS.setBorder(textBorder);
    jPanel.add( spBS );

  } // makePanelKeyAgreement()

  /**
   * KeyGen tab: algorithm, key name, key size and a details area for the generated key.
   */
  private void makePanelKeyGenerator( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("KeyGen",null,jPanel,"Generate Secret Key");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb1Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb1Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb1Algorithm );
    cb1Algorithm = new JComboBox();
    cb1Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb1Algorithm );

    JLabel lb1Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb1Key.setBounds( 410, 10, 100, 25);
    jPanel.add( lb1Key );
    // Shows the aliases only; generateKey does not read it.
    cb1Key = new JComboBox();
    cb1Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb1Key );

    JLabel lb1KeyName = new JLabel("key name:",SwingConstants.RIGHT);
    lb1KeyName.setBounds( 10, 90, 100, 25);
    jPanel.add( lb1KeyName );
    tf1KeyName = new JTextField();
    tf1KeyName.setFont(sansBold12Font);
    tf1KeyName.setBounds(120, 90, 250, 25);
    tf1KeyName.setBorder(textBorder);
    jPanel.add( tf1KeyName );

    JLabel lb1KeySize = new JLabel("key size:",SwingConstants.RIGHT);
    lb1KeySize.setBounds( 10, 130, 100, 25);
    jPanel.add( lb1KeySize );
    tf1KeySize = new JTextField();
    tf1KeySize.setFont(monoPlainFont);
    tf1KeySize.setBounds(120, 130, 120, 25);
    tf1KeySize.setBorder(textBorder);
    jPanel.add( tf1KeySize );

    bt1KeyGenerate = new JButton("Generate Random Secret Key");
    bt1KeyGenerate.setBounds( 10, 170, 230, 25 );
    bt1KeyGenerate.setBorder(buttonBorder);
    jPanel.add( bt1KeyGenerate );
    bt1KeyGenerate.addActionListener(this);

    JLabel lb1KeyDetails = new JLabel("secret key details:", SwingConstants.LEFT);
    lb1KeyDetails.setBounds(10, 360, 200, 25);
    jPanel.add( lb1KeyDetails );
    ta1KeyDetails = new JTextArea();
    ta1KeyDetails.setFont(monoPlainFont);
    JScrollPane spKD = new JScrollPane( ta1KeyDetails );
    spKD.setBounds(10, 390, 260, 120);
    spKD.setBorder(textBorder);
    jPanel.add( spKD );

  } // makePanelKeyGenerator()

  /**
   * KeyPairEnter tab: algorithm, names, RSA fields on the left, DH/DSA parameter fields and the
   * parameter source on the right, and details areas for both halves.
   */
  private void makePanelKeyPairEnter( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("KeyPairEnter",null,jPanel,"Enter Key Pair");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb4Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb4Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb4Algorithm );
    cb4Algorithm = new JComboBox();
    cb4Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb4Algorithm );
    // The listener is added while the box is still empty, so the items setProvider adds later
    // trigger the field setup in itemStateChanged.
    cb4Algorithm.addItemListener(this);

    JLabel lb4Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb4Key.setBounds( 410, 10, 100, 25);
    jPanel.add( lb4Key );
    cb4Key = new JComboBox();
    cb4Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb4Key );
    cb4Key.addItemListener(this);

    JLabel lb4KeyPairName = new JLabel("key pair name:",SwingConstants.RIGHT);
    lb4KeyPairName.setBounds( 10, 90, 100, 25);
    jPanel.add( lb4KeyPairName );
    tf4KeyPairName = new JTextField();
    tf4KeyPairName.setFont(sansBold12Font);
    tf4KeyPairName.setBounds(120, 90, 250, 25);
    tf4KeyPairName.setBorder(textBorder);
    jPanel.add( tf4KeyPairName );
    // Key releases copy the pair name into both key name fields.
    tf4KeyPairName.addKeyListener(this);

    JLabel lb4PublicKeyName = new JLabel("public key name:",SwingConstants.RIGHT);
    lb4PublicKeyName.setBounds( 10, 130, 100, 25);
    jPanel.add( lb4PublicKeyName );
    // Starts as "_pub" (and "_pri" below), which is what the copy gives for an empty pair name.
    tf4PublicKeyName = new JTextField("_pub");
    tf4PublicKeyName.setFont(sansBold12Font);
    tf4PublicKeyName.setBounds(120, 130, 250, 25);
    tf4PublicKeyName.setBorder(textBorder);
    jPanel.add( tf4PublicKeyName );

    JLabel lb4PrivateKeyName = new JLabel("private key name:",SwingConstants.RIGHT);
    lb4PrivateKeyName.setBounds( 10, 170, 100, 25);
    jPanel.add( lb4PrivateKeyName );
    tf4PrivateKeyName = new JTextField("_pri");
    tf4PrivateKeyName.setFont(sansBold12Font);
    tf4PrivateKeyName.setBounds(120, 170, 250, 25);
    tf4PrivateKeyName.setBorder(textBorder);
    jPanel.add( tf4PrivateKeyName );

    // RSA fields
    lb4Modulus = new JLabel("modulus (hex):",SwingConstants.RIGHT);
    lb4Modulus.setBounds( 10, 210, 100, 25);
    jPanel.add( lb4Modulus );
    tf4Modulus = new JTextField();
    tf4Modulus.setFont(monoPlainFont);
    tf4Modulus.setBounds(120, 210, 250, 25);
    tf4Modulus.setBorder(textBorder);
    // Disabled until RSA is chosen.
    tf4Modulus.setEnabled(false);
    jPanel.add( tf4Modulus );

    lb4Public = new JLabel("public exp (hex):",SwingConstants.RIGHT);
    lb4Public.setBounds( 10, 250, 100, 25);
    jPanel.add( lb4Public );
    tf4Public = new JTextField();
    tf4Public.setFont(monoPlainFont);
    tf4Public.setBounds(120, 250, 250, 25);
    tf4Public.setBorder(textBorder);
    jPanel.add( tf4Public );

    lb4Private = new JLabel("private exp (hex):",SwingConstants.RIGHT);
    lb4Private.setBounds( 10, 290, 100, 25);
    jPanel.add( lb4Private );
    tf4Private = new JTextField();
    tf4Private.setFont(monoPlainFont);
    tf4Private.setBounds(120, 290, 250, 25);
    tf4Private.setBorder(textBorder);
    jPanel.add( tf4Private );

    // Diffie-Hellman or DSA fields
    lb4Prime = new JLabel("prime (hex):",SwingConstants.RIGHT);
    lb4Prime.setBounds( 410, 210, 100, 25);
    jPanel.add( lb4Prime );
    tf4Prime = new JTextField();
    tf4Prime.setFont(monoPlainFont);
    tf4Prime.setBounds(520, 210, 250, 25);
    tf4Prime.setBorder(textBorder);
    tf4Prime.setBackground(Color.white);
    // The parameter fields stay disabled until DH or DSA is chosen.
    tf4Prime.setEnabled(false);
    jPanel.add( tf4Prime );

    lb4SubPrime = new JLabel("subprime (hex):",SwingConstants.RIGHT);
    lb4SubPrime.setBounds( 410, 250, 100, 25);
    jPanel.add( lb4SubPrime );
    tf4SubPrime = new JTextField();
    tf4SubPrime.setFont(monoPlainFont);
    tf4SubPrime.setBounds(520, 250, 250, 25);
    tf4SubPrime.setBorder(textBorder);
    tf4SubPrime.setBackground(Color.white);
    tf4SubPrime.setEnabled(false);
    jPanel.add( tf4SubPrime );

    lb4Generator = new JLabel("generator (hex):",SwingConstants.RIGHT);
    lb4Generator.setBounds( 410, 290, 100, 25);
    jPanel.add( lb4Generator );
    tf4Generator = new JTextField();
    tf4Generator.setFont(monoPlainFont);
    tf4Generator.setBounds(520, 290, 250, 25);
    tf4Generator.setBorder(textBorder);
    tf4Generator.setBackground(Color.white);
    tf4Generator.setEnabled(false);
    jPanel.add( tf4Generator );

    bt4KeyPairEnter = new JButton("Add Entered Key Pair");
    bt4KeyPairEnter.setBounds( 10, 330, 230, 25  );
    bt4KeyPairEnter.setBorder(buttonBorder);
    jPanel.add( bt4KeyPairEnter );
    bt4KeyPairEnter.addActionListener(this);

    ButtonGroup bgParam = new ButtonGroup();

    lb4Param = new JLabel("parameters:",SwingConstants.LEFT);
    lb4Param.setBounds(410, 60, 150, 25);
    jPanel.add( lb4Param );
    // Disabled until a DH or DSA algorithm is chosen. Their listeners fill or clear the parameter
    // fields when the source changes.
    rb4ParamDefault = new JRadioButton("use default",true);
    rb4ParamDefault.setBounds(410, 100, 150, 25);
    rb4ParamDefault.setEnabled(false);
    jPanel.add( rb4ParamDefault );
    bgParam.add( rb4ParamDefault );
    rb4ParamDefault.addItemListener( this );
    rb4ParamGet = new JRadioButton("get from keypair",false);
    rb4ParamGet.setBounds(410, 130, 150, 25);
    rb4ParamGet.setEnabled(false);
    jPanel.add( rb4ParamGet );
    bgParam.add( rb4ParamGet );
    rb4ParamGet.addItemListener( this );
    rb4ParamEnter = new JRadioButton("enter",false);
    rb4ParamEnter.setBounds(410, 160, 150, 25);
    rb4ParamEnter.setEnabled(false);
    jPanel.add( rb4ParamEnter );
    bgParam.add( rb4ParamEnter );
    rb4ParamEnter.addItemListener( this );

    // Read by enterKeyPair, which unticks it after saving a default.
    cb4SetDefault = new JCheckBox("set as default",false);
    cb4SetDefault.setBounds(570, 145, 150, 25);
    cb4SetDefault.setEnabled(false);
    jPanel.add( cb4SetDefault );

    JLabel lb4PriKeyDetails = new JLabel("private key details:",SwingConstants.LEFT);
    lb4PriKeyDetails.setBounds(10, 360, 200, 25);
    jPanel.add( lb4PriKeyDetails );
    ta4PriKeyDetails = new JTextArea();
    ta4PriKeyDetails.setFont(monoPlainFont);
    JScrollPane spPRI = new JScrollPane( ta4PriKeyDetails );
    spPRI.setBounds(10, 390, 260, 120);
    spPRI.setBorder(textBorder);
    jPanel.add( spPRI );

    JLabel lb4PubKeyDetails = new JLabel("public key details:",SwingConstants.LEFT);
    lb4PubKeyDetails.setBounds(410, 360, 200, 25);
    jPanel.add( lb4PubKeyDetails );
    ta4PubKeyDetails = new JTextArea();
    ta4PubKeyDetails.setFont(monoPlainFont);
    JScrollPane spPUB = new JScrollPane( ta4PubKeyDetails );
    spPUB.setBounds(410, 390, 260, 120);
    spPUB.setBorder(textBorder);
    jPanel.add( spPUB );

  } // makePanelKeyPairEnter()

  /**
   * KeyPairGen tab: algorithm, pair and key names, key size, parameter source and details areas
   * for both halves.
   */
  private void makePanelKeyPairGenerator( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("KeyPairGen",null,jPanel,"Generate Key Pair");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb3Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb3Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb3Algorithm );
    cb3Algorithm = new JComboBox();
    cb3Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb3Algorithm );
    // The listener enables the parameter controls for DH and DSA once the list is filled.
    cb3Algorithm.addItemListener(this);

    JLabel lb3Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb3Key.setBounds( 410, 10, 100, 25);
    jPanel.add( lb3Key );
    cb3Key = new JComboBox();
    cb3Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb3Key );

    JLabel lb3KeyPairName = new JLabel("key pair name:",SwingConstants.RIGHT);
    lb3KeyPairName.setBounds( 10, 90, 100, 25);
    jPanel.add( lb3KeyPairName );
    tf3KeyPairName = new JTextField();
    tf3KeyPairName.setFont(sansBold12Font);
    tf3KeyPairName.setBounds(120, 90, 250, 25);
    tf3KeyPairName.setBorder(textBorder);
    jPanel.add( tf3KeyPairName );
    // Key releases copy the pair name into both key name fields.
    tf3KeyPairName.addKeyListener(this);

    JLabel lb3PublicKeyName = new JLabel("public key name:",SwingConstants.RIGHT);
    lb3PublicKeyName.setBounds( 10, 130, 100, 25);
    jPanel.add( lb3PublicKeyName );
    tf3PublicKeyName = new JTextField("_pub");
    tf3PublicKeyName.setFont(sansBold12Font);
    tf3PublicKeyName.setBounds(120, 130, 250, 25);
    tf3PublicKeyName.setBorder(textBorder);
    jPanel.add( tf3PublicKeyName );

    JLabel lb3PrivateKeyName = new JLabel("private key name:",SwingConstants.RIGHT);
    lb3PrivateKeyName.setBounds( 10, 170, 100, 25);
    jPanel.add( lb3PrivateKeyName );
    tf3PrivateKeyName = new JTextField("_pri");
    tf3PrivateKeyName.setFont(sansBold12Font);
    tf3PrivateKeyName.setBounds(120, 170, 250, 25);
    tf3PrivateKeyName.setBorder(textBorder);
    jPanel.add( tf3PrivateKeyName );

    JLabel lb3KeyPairSize = new JLabel("key size:",SwingConstants.RIGHT);
    lb3KeyPairSize.setBounds( 10, 210, 100, 25);
    jPanel.add( lb3KeyPairSize );
    tf3KeyPairSize = new JTextField();
    tf3KeyPairSize.setFont(monoPlainFont);
    tf3KeyPairSize.setBounds(120, 210, 120, 25);
    tf3KeyPairSize.setBorder(textBorder);
    jPanel.add( tf3KeyPairSize );

    bt3KeyPairGenerate = new JButton("Generate Random Key Pair");
    bt3KeyPairGenerate.setBounds( 10, 250, 230, 25  );
    bt3KeyPairGenerate.setBorder(buttonBorder);
    jPanel.add( bt3KeyPairGenerate );
    bt3KeyPairGenerate.addActionListener(this);

    ButtonGroup bgParam = new ButtonGroup();

    lb3Param = new JLabel("parameters:",SwingConstants.LEFT);
    lb3Param.setBounds(410, 60, 150, 25);
    jPanel.add( lb3Param );
    // No item listeners: generateKeyPair reads these radios only when the button is pressed.
    rb3ParamDefault = new JRadioButton("use default",true);
    rb3ParamDefault.setBounds(410, 100, 150, 25);
    rb3ParamDefault.setEnabled(false);
    jPanel.add( rb3ParamDefault );
    bgParam.add( rb3ParamDefault );
    rb3ParamGet = new JRadioButton("get from keypair",false);
    rb3ParamGet.setBounds(410, 130, 150, 25);
    rb3ParamGet.setEnabled(false);
    jPanel.add( rb3ParamGet );
    bgParam.add( rb3ParamGet );
    rb3ParamGenerate = new JRadioButton("generate",false);
    rb3ParamGenerate.setBounds(410, 160, 150, 25);
    rb3ParamGenerate.setEnabled(false);
    jPanel.add( rb3ParamGenerate );
    bgParam.add( rb3ParamGenerate );
    rb3KeyTool = new JRadioButton("use keytool",false);
    rb3KeyTool.setBounds(410, 190, 150, 25);
    rb3KeyTool.setEnabled(false);
    jPanel.add( rb3KeyTool );
    bgParam.add( rb3KeyTool );

    cb3SetDefault = new JCheckBox("set as default",false);
    cb3SetDefault.setBounds(570, 145, 150, 25);
    cb3SetDefault.setEnabled(false);
    jPanel.add( cb3SetDefault );

    JLabel lb3PriKeyDetails = new JLabel("private key details:",SwingConstants.LEFT);
    lb3PriKeyDetails.setBounds(10, 360, 200, 25);
    jPanel.add( lb3PriKeyDetails );
    ta3PriKeyDetails = new JTextArea();
    ta3PriKeyDetails.setFont(monoPlainFont);
    JScrollPane spPRI = new JScrollPane( ta3PriKeyDetails );
    spPRI.setBounds(10, 390, 260, 120);
    spPRI.setBorder(textBorder);
    jPanel.add( spPRI );

    JLabel lb3PubKeyDetails = new JLabel("public key details:",SwingConstants.LEFT);
    lb3PubKeyDetails.setBounds(410, 360, 200, 25);
    jPanel.add( lb3PubKeyDetails );
    ta3PubKeyDetails = new JTextArea();
    ta3PubKeyDetails.setFont(monoPlainFont);
    JScrollPane spPUB = new JScrollPane( ta3PubKeyDetails );
    spPUB.setBounds(410, 390, 260, 120);
    spPUB.setBorder(textBorder);
    jPanel.add( spPUB );

  } // makePanelKeyPairGenerator()

  /**
   * KeyWrap tab: key and wrapping key from the aliases, a fixed list of transformations, a hex
   * area for the wrapped key, and for import a new key name and the algorithm of the key being
   * unwrapped.
   */
  private void makePanelKeyWrapping( JPanel panel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("KeyWrap",null,panel,"Wrap and Unwrap Key");

    // we use absolute positioning in this panel
    panel.setLayout(null);

    JLabel lb11Key = new JLabel( "key:",SwingConstants.RIGHT);
    lb11Key.setBounds(410, 10, 100, 25);
    panel.add( lb11Key );
    cb11Key = new JComboBox();
    cb11Key.setBounds(520, 10, 250, 25);
    panel.add( cb11Key );

    JLabel lb11WrappingKey = new JLabel("wrapping key:",SwingConstants.RIGHT);
    lb11WrappingKey.setBounds(410, 50, 100, 25);
    panel.add( lb11WrappingKey );
    cb11WrappingKey = new JComboBox();
    cb11WrappingKey.setBounds(520, 50, 250, 25);
    panel.add( cb11WrappingKey );

    JLabel lb11Trafo = new JLabel("transformation:",SwingConstants.RIGHT);
    lb11Trafo.setBounds(410, 90, 100, 25);
    panel.add( lb11Trafo );
    cb11Trafo = new JComboBox();
    cb11Trafo.setBounds(520, 90, 250, 25);
    panel.add( cb11Trafo );
    // Fixed list, not filtered by provider; an unsupported choice fails when the key manager uses
    // it.
    cb11Trafo.addItem("RSA/ECB/NoPadding");
    cb11Trafo.addItem("RSA/ECB/PKCS1Padding");
    cb11Trafo.addItem("DES/ECB/NoPadding");
    cb11Trafo.addItem("DES/ECB/PKCS5Padding");
    cb11Trafo.addItem("DESede/ECB/NoPadding");
    cb11Trafo.addItem("DESede/ECB/PKCS5Padding");
    cb11Trafo.addItem("IDEA/ECB/NoPadding");
    cb11Trafo.addItem("IDEA/ECB/PKCS5Padding");
    cb11Trafo.addItem("CAST128/ECB/NoPadding");
    cb11Trafo.addItem("CAST128/ECB/PKCS5Padding");
    cb11Trafo.addItem("RC4");

    bt11Wrap = new JButton("Export (wrap) key");
    bt11Wrap.setBounds(30, 90, 150, 25);
    bt11Wrap.setBorder(buttonBorder);
    panel.add( bt11Wrap );
    bt11Wrap.addActionListener(this);

    bt11Unwrap = new JButton("Import (unwrap) key");
    bt11Unwrap.setBounds(30, 130, 150, 25);
    bt11Unwrap.setBorder(buttonBorder);
    panel.add( bt11Unwrap );
    bt11Unwrap.addActionListener(this);

    JLabel lb11WrappedKey = new JLabel( "wrapped key:",SwingConstants.LEFT);
    lb11WrappedKey.setBounds( 10, 210, 200, 25);
    panel.add( lb11WrappedKey );
    ta11WrappedKey = new JTextArea();
    ta11WrappedKey.setFont(monoPlainFont);
    JScrollPane spWK = new JScrollPane( ta11WrappedKey );
    spWK.setBounds(10, 240, 260, 260);
    spWK.setBorder(textBorder);
    panel.add( spWK );

    JLabel lb11KeyIm = new JLabel( "for importing keys only:",SwingConstants.LEFT);
    lb11KeyIm.setBounds( 410, 210, 200, 25);
    panel.add( lb11KeyIm );

    JLabel lb11KeyName = new JLabel( "key name:",SwingConstants.RIGHT );
    lb11KeyName.setBounds( 410, 240, 100, 25);
    panel.add( lb11KeyName );
    tf11KeyName = new JTextField();
    tf11KeyName.setFont(sansBold12Font);
    tf11KeyName.setBounds(520, 240, 250, 25);
    tf11KeyName.setBorder(textBorder);
    panel.add( tf11KeyName );

    JLabel lb11Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb11Algorithm.setBounds(410, 280, 100, 25);
    panel.add( lb11Algorithm );
    // Filled by setProvider with the KeyGenerator names followed by the KeyPairGenerator names.
    cb11Algorithm = new JComboBox();
    cb11Algorithm.setBounds(520, 280, 250, 25);
    panel.add( cb11Algorithm );

  } // makePanelKeyWrapping()

  /**
   * Mac tab: algorithm and key selectors, message area with Load and ASCII/hex mode, and a
   * read-only MAC field.
   */
  private void makePanelMac( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("Mac",null,jPanel,"Compute Message Authentication Code");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb9Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb9Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb9Algorithm );
    cb9Algorithm = new JComboBox();
    cb9Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb9Algorithm );

    JLabel lb9Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb9Key.setBounds( 410, 10, 100, 25);
    jPanel.add( lb9Key );
    cb9Key = new JComboBox();
    cb9Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb9Key );

    JLabel lb9Message = new JLabel("message:",SwingConstants.LEFT);
    lb9Message.setBounds( 10, 180, 60, 25);
    jPanel.add( lb9Message );

    bt9LoadText = new JButton("Load");
    bt9LoadText.setBounds(80, 150, 50, 25);
    bt9LoadText.setBorder(buttonBorder);
    jPanel.add( bt9LoadText );
    bt9LoadText.addActionListener(this);

    ButtonGroup bg = new ButtonGroup();

    rb9Ascii = new JRadioButton("Ascii",true);
    rb9Ascii.setBounds(90, 180, 50, 25);
    jPanel.add( rb9Ascii );
    bg.add( rb9Ascii );
    rb9Ascii.addItemListener(this);

    rb9Hex = new JRadioButton("Hex",false);
    rb9Hex.setBounds(150, 180, 50, 25);
    jPanel.add( rb9Hex );
    bg.add( rb9Hex );
    rb9Hex.addItemListener(this);

    // Preloaded text, with the caret at the start.
    ta9Text = new JTextArea( defaultText );
    ta9Text.setCaretPosition(0);
    JScrollPane spRD = new JScrollPane( ta9Text );
    spRD.setBounds(10, 210, 240, 300);
    spRD.setBorder(textBorder);
    jPanel.add( spRD );

    bt9Mac = new JButton("Compute MAC");
    bt9Mac.setBounds(330, 170, 260, 25);
    bt9Mac.setBorder(buttonBorder);
    jPanel.add( bt9Mac );
    bt9Mac.addActionListener(this);

    JLabel lb9Mac = new JLabel("MAC:",SwingConstants.LEFT);
    lb9Mac.setBounds( 270, 210, 50, 25);
    jPanel.add( lb9Mac );
    tf9Mac = new JTextField();
    tf9Mac.setFont(monoPlainFont);
    tf9Mac.setBackground(Color.white);
    tf9Mac.setEditable(false);
    tf9Mac.setBounds(330, 210, 440, 25);
    tf9Mac.setBorder(textBorder);
    jPanel.add( tf9Mac );

  } // makePanelMac()

  /**
   * Digest tab: algorithm selector, message area with Load and ASCII/hex mode, and a read-only
   * digest field.
   */
  private void makePanelMessageDigest( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("Digest",null,jPanel,"Compute Message Digest");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb8Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb8Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb8Algorithm );
    cb8Algorithm = new JComboBox();
    cb8Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb8Algorithm );

    bt8LoadText = new JButton("Load");
    bt8LoadText.setBounds(80, 150, 50, 25);
    bt8LoadText.setBorder(buttonBorder);
    jPanel.add( bt8LoadText );
    bt8LoadText.addActionListener(this);

    JLabel lb8Message = new JLabel("message:",SwingConstants.LEFT);
    lb8Message.setBounds( 10, 180, 60, 25);
    jPanel.add( lb8Message );

    ButtonGroup bg = new ButtonGroup();

    rb8Ascii = new JRadioButton("Ascii",true);
    rb8Ascii.setBounds(90, 180, 50, 25);
    jPanel.add( rb8Ascii );
    bg.add( rb8Ascii );
    rb8Ascii.addItemListener(this);

    rb8Hex = new JRadioButton("Hex",false);
    rb8Hex.setBounds(150, 180, 50, 25);
    jPanel.add( rb8Hex );
    bg.add( rb8Hex );
    rb8Hex.addItemListener(this);

    ta8Text = new JTextArea( defaultText );
    ta8Text.setCaretPosition(0);
    JScrollPane spRD = new JScrollPane( ta8Text );
    spRD.setBounds(10, 210, 240, 300);
    spRD.setBorder(textBorder);
    jPanel.add( spRD );

    bt8Digest = new JButton("Compute Message Digest");
    bt8Digest.setBounds(330, 170, 260, 25);
    bt8Digest.setBorder(buttonBorder);
    jPanel.add( bt8Digest );
    bt8Digest.addActionListener(this);

    JLabel lb8Digest = new JLabel("digest:",SwingConstants.LEFT);
    lb8Digest.setBounds( 270, 210, 50, 25);
    jPanel.add( lb8Digest );
    tf8Digest = new JTextField();
    tf8Digest.setFont(monoPlainFont);
    tf8Digest.setBackground(Color.white);
    tf8Digest.setEditable(false);
    tf8Digest.setBounds(330, 210, 440, 25);
    tf8Digest.setBorder(textBorder);
    jPanel.add( tf8Digest );

  } // makePanelMessageDigest()

  /**
   * Provider tab: one radio per provider whose class can be loaded, alias list with details and
   * delete, key store buttons, password and file fields, and the about pane.
   */
  private void makePanelProvider( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("Provider",null,jPanel,"Choose Provider");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    ButtonGroup bg = new ButtonGroup();

    JLabel lb0Provider = new JLabel("available providers:",SwingConstants.LEFT);
    lb0Provider.setBounds(10, 10, 200, 25);
    jPanel.add( lb0Provider );

    // each provider is only offered if its class is available
    rb0Syvatix = new JRadioButton("Example Systems (PSO hardware)",false);
    rb0Syvatix.setBounds(10, 50, 300, 25);
    // Class.forName throws ClassNotFoundException when the class is not on the classpath. The
    // radio is then not added, grouped or listened to, so that provider cannot be chosen.
    try
    {
      Class.forName("au.com.syvatix.crypto.provider.SYVATIXProvider");
      jPanel.add( rb0Syvatix );
      bg.add( rb0Syvatix );
      rb0Syvatix.addItemListener(this);
    }
    catch (Exception e) { /* do nothing */ }

    rb0Sun = new JRadioButton("SUN [JCA] (software)",false);
    rb0Sun.setBounds(10, 100, 300, 25);
    try
    {
      Class.forName("sun.security.provider.Sun");
      jPanel.add( rb0Sun );
      bg.add( rb0Sun );
      rb0Sun.addItemListener(this);
    }
    catch (Exception e) { /* do nothing */ }

    rb0SunJCE = new JRadioButton("SunJCE (software)",false);
    rb0SunJCE.setBounds(10, 150, 300, 25);
    try
    {
      Class.forName("com.sun.crypto.provider.SunJCE");
      jPanel.add( rb0SunJCE );
      bg.add( rb0SunJCE );
      rb0SunJCE.addItemListener(this);
    }
    catch (Exception e) { /* do nothing */ }

    JLabel lb0Alias = new JLabel("aliases:",SwingConstants.RIGHT);
    lb0Alias.setBounds( 410, 10, 100, 25);
    jPanel.add( lb0Alias );
    cb0Alias = new JComboBox();
    cb0Alias.setBounds(520, 10, 250, 25);
    jPanel.add( cb0Alias );
    cb0Alias.addItemListener(this);

    // Delete and the Yes/No pair share y=210: Yes covers x 520 to 640 and No 650 to 770, inside
    // Delete's 520 to 770 span.
    bt0Delete = new JButton("Delete Entry");
    bt0Delete.setBounds(520, 210, 250, 25);
    bt0Delete.setBorder(buttonBorder);
    bt0Delete.setEnabled( false );
    jPanel.add( bt0Delete );
    bt0Delete.addActionListener(this);

    bt0Yes = new JButton("Yes, Delete Entry");
    bt0Yes.setBounds(520, 210, 120, 25);
    bt0Yes.setBorder(buttonBorder);
    bt0Yes.setVisible( false );
    bt0Yes.setEnabled(false);
    jPanel.add( bt0Yes );
    bt0Yes.addActionListener(this);

    bt0No = new JButton("No, Leave Entry");
    bt0No.setBounds(650, 210, 120, 25);
    bt0No.setBorder(buttonBorder);
    bt0No.setVisible( false );
    bt0No.setEnabled(false);
    jPanel.add( bt0No );
    bt0No.addActionListener(this);

    bt0Clear = new JButton("Clear Keys");
    bt0Clear.setBounds(520, 250, 250, 25);
    bt0Clear.setBorder(buttonBorder);
    bt0Clear.setEnabled( false );
    jPanel.add( bt0Clear );
    bt0Clear.addActionListener(this);

    // Load/Save and LogIn/LogOut share the same bounds at y 290 and 330; setProvider shows one
    // pair and hides the other.
    bt0Load = new JButton("Load Key Store");
    bt0Load.setBounds(520, 290, 250, 25);
    bt0Load.setBorder(buttonBorder);
    bt0Load.setEnabled( false );
    jPanel.add( bt0Load );
    bt0Load.addActionListener(this);

    bt0Save = new JButton("Save Key Store");
    bt0Save.setBounds(520, 330, 250, 25);
    bt0Save.setBorder(buttonBorder);
    bt0Save.setEnabled( false );
    jPanel.add( bt0Save );
    bt0Save.addActionListener(this);

    bt0LogIn = new JButton("LogIn");
    bt0LogIn.setBounds(520, 290, 250, 25);
    bt0LogIn.setBorder(buttonBorder);
    // Everything on this side starts disabled; setProvider enables what the chosen provider needs.
    bt0LogIn.setEnabled( false );
    jPanel.add( bt0LogIn );
    bt0LogIn.addActionListener(this);

    bt0LogOut = new JButton("LogOut");
    bt0LogOut.setBounds(520, 330, 250, 25);
    bt0LogOut.setBorder(buttonBorder);
    bt0LogOut.setEnabled( false );
    jPanel.add( bt0LogOut );
    bt0LogOut.addActionListener(this);

    lb0Password = new JLabel("password:",SwingConstants.RIGHT);
    lb0Password.setBounds(410, 370, 100, 25);
    lb0Password.setEnabled( false );
    jPanel.add( lb0Password );
    pf0Password = new JPasswordField();
    pf0Password.setBounds(520, 370, 250, 25);
    pf0Password.setFont(sansBold12Font);
    pf0Password.setBorder(textBorder);
    pf0Password.setBackground(Color.white);
    pf0Password.setEnabled( false );
    jPanel.add( pf0Password );

    // Ticked by default, so the password stays in the field after use.
    cb0Password = new JCheckBox("remember password", true);
    cb0Password.setBounds(520, 400, 250, 25);
    cb0Password.setEnabled( false );
    jPanel.add( cb0Password );

    lb0Path = new JLabel("key store path:",SwingConstants.RIGHT);
    lb0Path.setBounds(410, 440, 100, 25);
    jPanel.add( lb0Path );
    tf0Path = new JTextField();
    tf0Path.setBounds(520, 440, 250, 25);
    tf0Path.setFont(sansBold12Font);
    tf0Path.setBorder(textBorder);
    tf0Path.setBackground(Color.white);
    tf0Path.setEnabled( false );
    jPanel.add( tf0Path );

    lb0File = new JLabel("key store file:",SwingConstants.RIGHT);
    lb0File.setBounds(410, 480, 100, 25);
    jPanel.add( lb0File );
    tf0File = new JTextField();
    tf0File.setBounds(520, 480, 200, 25);
    tf0File.setFont(sansBold12Font);
    tf0File.setBorder(textBorder);
    tf0File.setBackground(Color.white);
    tf0File.setEnabled( false );
    jPanel.add( tf0File );
    bt0File = new JButton("...");
    bt0File.setBounds(730, 480, 40, 25);
    bt0File.setBorder(buttonBorder);
    bt0File.setEnabled(false);
    jPanel.add(bt0File);
    bt0File.addActionListener(this);

    bt0About = new JButton( "About RenbeVexDemo" );
    bt0About.setBounds( 10, 270, 150, 25 );
    bt0About.setBorder(buttonBorder);
    jPanel.add( bt0About );
    bt0About.addActionListener(this);

    // Read-only about text in the small dialog font.
    JTextArea ta0About = new JTextArea(aboutText);
    ta0About.setEditable( false );
    ta0About.setFont(textFontSmall);
    ta0AboutPane = new JScrollPane( ta0About );
    ta0AboutPane.setBounds(10, 310, 300, 200);
    ta0AboutPane.setBorder(textBorder);
    jPanel.add( ta0AboutPane );

    ta0KeyDetails = new JTextArea();
    ta0KeyDetails.setFont(monoPlainFont);
    JScrollPane spKD = new JScrollPane( ta0KeyDetails );
    spKD.setBounds(410, 50, 360, 150);
    spKD.setBorder(textBorder);
    jPanel.add( spKD );

  } // makePanelProvider()

  /**
   * KeyEnter tab: algorithm, key name, hex key value and a details area for the entered key.
   */
  private void makePanelSecretKeyEnter( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("KeyEnter",null,jPanel,"Enter Secret Key");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb2Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb2Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb2Algorithm );
    cb2Algorithm = new JComboBox();
    cb2Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb2Algorithm );

    JLabel lb2Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb2Key.setBounds( 410, 10, 100, 25);
    jPanel.add( lb2Key );
    cb2Key = new JComboBox();
    cb2Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb2Key );

    JLabel lb2KeyName = new JLabel("key name:",SwingConstants.RIGHT);
    lb2KeyName.setBounds( 10, 90, 100, 25);
    jPanel.add( lb2KeyName );
    tf2KeyName = new JTextField();
    tf2KeyName.setFont(sansBold12Font);
    tf2KeyName.setBounds(120, 90, 250, 25);
    tf2KeyName.setBorder(textBorder);
    jPanel.add( tf2KeyName );

    JLabel lb2KeyValue = new JLabel("key value (hex):",SwingConstants.RIGHT);
    lb2KeyValue.setBounds( 10, 130, 100, 25);
    jPanel.add( lb2KeyValue );
    tf2KeyEnter = new JTextField();
    tf2KeyEnter.setFont(monoPlainFont);
    tf2KeyEnter.setBounds(120, 130, 250, 25);
    tf2KeyEnter.setBorder(textBorder);
    jPanel.add( tf2KeyEnter );

    bt2KeyEnter = new JButton("Add Entered Secret Key");
    bt2KeyEnter.setBounds( 10, 170, 230, 25 );
    bt2KeyEnter.setBorder(buttonBorder);
    jPanel.add( bt2KeyEnter );
    bt2KeyEnter.addActionListener(this);

    JLabel lb2KeyDetails = new JLabel("secret key details:", SwingConstants.LEFT);
    lb2KeyDetails.setBounds(10, 360, 200, 25);
    jPanel.add( lb2KeyDetails );
    ta2KeyDetails = new JTextArea();
    ta2KeyDetails.setFont(monoPlainFont);
    JScrollPane spKD = new JScrollPane( ta2KeyDetails );
    spKD.setBounds(10, 390, 260, 120);
    spKD.setBorder(textBorder);
    jPanel.add( spKD );

  } // makePanelSecretKeyEnter()

  /**
   * Random tab: byte count, generate button and a read-only hex result.
   */
  private void makePanelSecureRandom( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("Random",null,jPanel,"Generate Random Bytes");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb10NumbBytes = new JLabel("number of random bytes:",SwingConstants.RIGHT);
    lb10NumbBytes.setBounds( 10, 50, 160, 25);
    jPanel.add( lb10NumbBytes );
    // Default of 8 bytes, inside the 1 to 20 range that generateRandomBytes accepts.
    tf10NumbBytes = new JTextField("8");
    tf10NumbBytes.setBounds(180, 50, 60, 25);
    tf10NumbBytes.setBorder(textBorder);
    tf10NumbBytes.setBackground(Color.white);
    tf10NumbBytes.setFont(monoPlainFont);
    jPanel.add( tf10NumbBytes );

    bt10Random = new JButton("Generate Random Bytes");
    bt10Random.setBounds(180, 90, 260, 25);
    bt10Random.setBorder(buttonBorder);
    jPanel.add( bt10Random );
    bt10Random.addActionListener(this);

    JLabel lb10Random = new JLabel("random bytes:",SwingConstants.RIGHT);
    lb10Random.setBounds( 70, 130, 100, 25);
    jPanel.add( lb10Random );
    tf10Random = new JTextField();
    tf10Random.setBounds(180, 130, 450, 25);
    tf10Random.setBorder(textBorder);
    tf10Random.setBackground(Color.white);
    tf10Random.setFont(monoPlainFont);
    tf10Random.setEditable(false);
    jPanel.add( tf10Random );

  } // makePanelSecureRandom()

  /**
   * Sign tab: algorithm and key selectors, message and signature areas with Load and Save, and the
   * verdict field.
   */
  private void makePanelSignature( JPanel jPanel )
  {
    // add the panel to the demo tab component
    tabbedPane.addTab("Sign",null,jPanel,"Generate and Verify Signature");

    // we use absolute positioning in this panel
    jPanel.setLayout(null);

    JLabel lb7Algorithm = new JLabel("algorithm:",SwingConstants.RIGHT);
    lb7Algorithm.setBounds( 10, 10, 100, 25);
    jPanel.add( lb7Algorithm );
    cb7Algorithm = new JComboBox();
    cb7Algorithm.setBounds( 120, 10, 250, 25);
    jPanel.add( cb7Algorithm );

    JLabel lb7Key = new JLabel("key(pair)s:",SwingConstants.RIGHT);
    lb7Key.setBounds( 410, 10, 100, 25);
    jPanel.add( lb7Key );
    cb7Key = new JComboBox();
    cb7Key.setBounds(520, 10, 250, 25);
    jPanel.add( cb7Key );

    bt7LoadText = new JButton("Load");
    bt7LoadText.setBounds(80, 150, 50, 25);
    bt7LoadText.setBorder(buttonBorder);
    jPanel.add( bt7LoadText );
    bt7LoadText.addActionListener(this);

    bt7Sign  = new JButton("Sign");
    bt7Sign.setBounds(150, 150, 100, 25);
    bt7Sign.setBorder(buttonBorder);
    jPanel.add( bt7Sign );
    bt7Sign.addActionListener(this);

    bt7SaveSignature = new JButton("Save");
    bt7SaveSignature.setBounds(270, 150, 50, 25);
    bt7SaveSignature.setBorder(buttonBorder);
    jPanel.add( bt7SaveSignature );
    bt7SaveSignature.addActionListener(this);

    bt7LoadSignature = new JButton("Load");
    bt7LoadSignature.setBounds(340, 150, 50, 25);
    bt7LoadSignature.setBorder(buttonBorder);
    jPanel.add( bt7LoadSignature );
    bt7LoadSignature.addActionListener(this);

    bt7Verify  = new JButton("Verify");
    bt7Verify.setBounds(410, 150, 100, 25);
    bt7Verify.setBorder(buttonBorder);
    jPanel.add( bt7Verify );
    bt7Verify.addActionListener(this);

    ButtonGroup bg = new ButtonGroup();

    rb7Ascii = new JRadioButton("Ascii",true);
    rb7Ascii.setBounds(90, 180, 50, 25);
    jPanel.add( rb7Ascii );
    bg.add( rb7Ascii );
    rb7Ascii.addItemListener(this);

    rb7Hex = new JRadioButton("Hex",false);
    rb7Hex.setBounds(150, 180, 50, 25);
    jPanel.add( rb7Hex );
    bg.add( rb7Hex );
    rb7Hex.addItemListener(this);

    JLabel lb7Text = new JLabel("message:",SwingConstants.LEFT);
    lb7Text.setBounds( 10, 180, 80, 25);
    jPanel.add( lb7Text );
    ta7Text = new JTextArea( defaultText );
    ta7Text.setCaretPosition(0);
    JScrollPane spMT = new JScrollPane( ta7Text );
    spMT.setBounds(10, 210, 240, 300);
    spMT.setBorder(textBorder);
    jPanel.add( spMT );

    JLabel lb7Signature = new JLabel("signature:",SwingConstants.LEFT);
    lb7Signature.setBounds(270, 180, 80, 25);
    jPanel.add( lb7Signature );
    ta7Signature = new JTextArea();
    ta7Signature.setFont(monoPlainFont);
    JScrollPane spMD = new JScrollPane( ta7Signature );
    spMD.setBounds(270, 210, 240, 300);
    spMD.setBorder(textBorder);
    jPanel.add( spMD );

    // Read-only verdict field in the larger bold font.
    tf7Verify = new JTextField();
    tf7Verify.setFont(sansBold14Font);
    tf7Verify.setBackground(Color.white);
    tf7Verify.setEditable(false);
    tf7Verify.setBounds(530, 210, 150, 25);
    tf7Verify.setBorder(textBorder);
    jPanel.add( tf7Verify );

  } // makePanelSignature()

  /**
   * Refills a combo box with the current aliases and reselects the earlier choice. If that alias
   * is gone, setSelectedItem on a non-editable box leaves the first alias selected; an empty list
   * leaves the box empty with no selection.
   */
  private void resetComboBox( JComboBox cb, String[] newItems )
  {
    String selected = null;
    // An empty box has no selection to remember. removeAllItems fires item events on the listened
    // boxes, cb0Alias and cb4Key, so their handlers run during a refill.
    if (cb.getItemCount() > 0)
    {
      selected = (String) cb.getSelectedItem();
      cb.removeAllItems();
    }
    for (int i=0; i < aliases.length; i++)
    {
      cb.addItem(aliases[i]);
    }
    if (selected != null) { cb.setSelectedItem(selected); }
  } // resetComboBox()

  private void saveDecrypt()
  {
    try
    {
      // Saved as text bytes in ASCII mode or as decoded hex in hex mode, so the file holds the raw
      // plaintext either way.
      String filename = saveFile(ta6Decrypt,ascii6);
      if (filename!=null)
      {
        showSuccess( "Decrypted Text Saved to File " + filename + "..." );
      }
    } // try
    catch (Exception e) { showError(e); }
  } // saveDecrypt()

  private void saveEncrypt()
  {
    try
    {
      // The hex is decoded, so the file holds raw ciphertext bytes; loadEncrypt reads them back as
      // hex.
      String filename = saveFile(ta6Encrypt,false);
      if (filename!=null)
      {
        showSuccess( "Encrypted Text Saved to File " + filename + "..." );
      }
    } // try
    catch (Exception e) { showError(e); }
  } // saveEncrypt()

  /**
   * Shows a save dialog and writes the area either as its text bytes or as decoded hex. Returns
   * the file name, or null when the dialog is cancelled.
   */
  private String saveFile( JTextArea textArea, boolean ascii )
      throws Exception
  {
    String result = null;
    JFileChooser fc = new JFileChooser( System.getProperty("user.dir") );
    int returnVal = fc.showSaveDialog( this );
    if (returnVal==JFileChooser.APPROVE_OPTION)
    {
      File file = fc.getSelectedFile();
      // FileOutputStream replaces the content of an existing file.
      FileOutputStream fos = new FileOutputStream( file );
      if (ascii)
      {
        fos.write( textArea.getText().getBytes() );
      }
      else
      {
        fos.write( RenbeVexUtil.hex2bytes( textArea.getText() ) );
      }
      fos.close();
      result = file.getName();
    } // if
    return result;
  } // saveFile()

  /**
   * Hands the password to the key manager, warns that key pairs are not saved, then saves the
   * store to the joined path.
   */
  private void saveKeyStore() 
  {
      // clear the characters
      password = new String( pf0Password.getPassword() );
      // As in loadKeyStore, the password is handed over and the local copy reset before the store
      // is touched.
      keyManager.setPassword( password );
      if ( !this.cb0Password.isSelected() )
      {
          pf0Password.setText("");
      }
      password = "";
      pf0Password.requestFocus();

      try
      {
        // display warning to user
        new JFrame().setVisible( false );
        // The warning appears before every save; saving continues once the dialog is dismissed.
        JOptionPane.showMessageDialog( null,
            "Public Keys cannot be stored in a key store file without a \n" +
            "corresponding certificate, which cannot be generated by Java.\n" +
            "therefore     NO KEY PAIRS WILL BE SAVED",
            "WARNING",
            JOptionPane.WARNING_MESSAGE );

        // save key store
        keyManager.saveKeyStore( tf0Path.getText() + File.separator + tf0File.getText() );
        showSuccess("Key Store Saved...");
      }
      catch (Exception e) { e.printStackTrace(); showError(e); }
  } // saveKeyStore()

  private void saveSignature()
  {
    try
    {
      // Same as saveEncrypt: the signature's hex is saved as raw bytes.
      String filename = saveFile(ta7Signature,false);
      if (filename!=null)
      {
        showSuccess( "Signature Saved to File " + filename + "..." );
      }
    }
    catch (Exception e) { showError(e); }
  } // saveSignature()

  /**
   * Switches to the named provider. It retires the old one, creates new provider, crypto and key
   * manager objects, refills the algorithm lists, enables only the tabs that have algorithms, and
   * adjusts the Provider tab for file stores or for SYVATIX log-in. Choosing the current provider
   * again does nothing.
   */
  private void setProvider(String name)
  {
    if (provider==null || !name.equals(provider.getName()))
    {
      try
      {
        // set the new provider
        this.password = "";

        // Leaving SYVATIX logs the old key manager out before it is replaced.
        if ( this.provider !=null && this.provider.getName().equals("SYVATIX") )
        {
            // mimic logout if necessary (if changing from syvatix)
            this.keyManager.logOut();
        }

        // The old provider is removed by name unless it is SUN.
        if ( this.provider != null && !this.provider.getName().equals("SUN") )
        {
            // remove old provider, don't remove sun provider
            this.provider.removeProvider( this.provider.getName() );
        }
        // Order matters: provider, crypto and keyManager exist before any list is refilled,
        // because adding items to cb3Algorithm and cb4Algorithm fires itemStateChanged, which
        // reads provider and crypto.
        this.provider = new RenbeVexProvider(name);
        this.crypto = new RenbeVexCrypto(provider);
        this.keyManager = new RenbeVexKeyManager( provider, this.password );

        this.rb3ParamDefault.setEnabled( true );
        if ( provider.getName().equals("SYVATIX") )
        {
          // set fields
          this.keyStoreFilePath = null;
          this.keyStoreFileName = null;
          this.rb3KeyTool.setEnabled( false );
          this.rb3ParamGenerate.setEnabled( false );
        }
        else
        if ( provider.getName().equals("SUN") )
        {
          // set fields
          this.keyStoreFilePath = System.getProperty("user.dir");
          // For SUN this gives "SUNKeyStore.dat" in the working directory.
          this.keyStoreFileName = provider.getName() + "KeyStore.dat";
          this.rb3KeyTool.setEnabled( true );
          this.rb3ParamGenerate.setEnabled( true );
        }
        else
        if ( provider.getName().equals("SunJCE") )
        {
          // set fields
          this.keyStoreFilePath = System.getProperty("user.dir");
          this.keyStoreFileName = provider.getName() + "KeyStore.dat";
          this.rb3KeyTool.setEnabled( false );
          this.rb3ParamGenerate.setEnabled( false );
        }
        else
        {
          // set fields
          this.keyStoreFilePath = System.getProperty("user.dir");
          this.keyStoreFileName = provider.getName() + "KeyStore.dat";
        }

        // get algorithm properties
        keyGeneratorList = provider.getProperties("KeyGenerator");
        if (cb1Algorithm.getItemCount()>0) cb1Algorithm.removeAllItems();
        for(int i=0;i<keyGeneratorList.length;i++)
        {
          cb1Algorithm.addItem(keyGeneratorList[i]);
        }
        if (cb1Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(1,false);
        else
          tabbedPane.setEnabledAt(1,true);

        secretKeyFactoryList = provider.getProperties("SecretKeyFactory");
        if (cb2Algorithm.getItemCount()>0) cb2Algorithm.removeAllItems();
        for(int i=0;i<secretKeyFactoryList.length;i++)
        {
          cb2Algorithm.addItem(secretKeyFactoryList[i]);
        }
        if (cb2Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(2,false);
        else
          tabbedPane.setEnabledAt(2,true);

        keyPairGeneratorList = provider.getProperties("KeyPairGenerator");
        if (cb3Algorithm.getItemCount()>0) cb3Algorithm.removeAllItems();
        for(int i=0;i<keyPairGeneratorList.length;i++)
        {
          cb3Algorithm.addItem(keyPairGeneratorList[i]);
        }
        if (cb3Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(3,false);
        else
          tabbedPane.setEnabledAt(3,true);

        // key wrapping algorithms
        if (this.cb11Algorithm.getItemCount()>0) this.cb11Algorithm.removeAllItems();
        // The import algorithm list joins both generator lists: 3 KeyGenerator and 2
        // KeyPairGenerator names give 5 items. Tab 11 is enabled if there is at least one.
        for(int i=0;i<this.keyGeneratorList.length;i++)
        {
          this.cb11Algorithm.addItem(this.keyGeneratorList[i]);
        }
        for(int i=0;i<this.keyPairGeneratorList.length;i++)
        {
          this.cb11Algorithm.addItem(this.keyPairGeneratorList[i]);
        }
        if (this.cb11Algorithm.getItemCount()==0)
          this.tabbedPane.setEnabledAt(11,false);
        else
          this.tabbedPane.setEnabledAt(11,true);

        keyFactoryList = provider.getProperties("KeyFactory");
        if (cb4Algorithm.getItemCount()>0) cb4Algorithm.removeAllItems();
        for(int i=0;i<keyFactoryList.length;i++)
        {
          cb4Algorithm.addItem(keyFactoryList[i]);
        }
        if (cb4Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(4,false);
        else
          tabbedPane.setEnabledAt(4,true);

        keyAgreementList = provider.getProperties("KeyAgreement");
        if (cb5Algorithm.getItemCount()>0) cb5Algorithm.removeAllItems();
        for(int i=0;i<keyAgreementList.length;i++)
        {
          cb5Algorithm.addItem(keyAgreementList[i]);
        }
        if (cb5Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(5,false);
        else
          tabbedPane.setEnabledAt(5,true);

        cipherList = provider.getProperties("Cipher");
        if (cb6Algorithm.getItemCount()>0) cb6Algorithm.removeAllItems();
        for(int i=0;i<cipherList.length;i++)
        {
          cb6Algorithm.addItem(cipherList[i]);
        }
        if (cb6Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(6,false);
        else
          tabbedPane.setEnabledAt(6,true);

        signatureList = provider.getProperties("Signature");
        if (cb7Algorithm.getItemCount()>0) cb7Algorithm.removeAllItems();
        for(int i=0;i<signatureList.length;i++)
        {
          cb7Algorithm.addItem(signatureList[i]);
        }
        if (cb7Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(7,false);
        else
          tabbedPane.setEnabledAt(7,true);

        messageDigestList = provider.getProperties("MessageDigest");
        if (cb8Algorithm.getItemCount()>0) cb8Algorithm.removeAllItems();
        for(int i=0;i<messageDigestList.length;i++)
        {
          cb8Algorithm.addItem(messageDigestList[i]);
        }
        if (cb8Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(8,false);
        else
          tabbedPane.setEnabledAt(8,true);

        macList = provider.getProperties("Mac");
        if (cb9Algorithm.getItemCount()>0) cb9Algorithm.removeAllItems();
        for(int i=0;i<macList.length;i++)
        {
          cb9Algorithm.addItem(macList[i]);
        }
        if (cb9Algorithm.getItemCount()==0)
          tabbedPane.setEnabledAt(9,false);
        else
          tabbedPane.setEnabledAt(9,true);

        // The new key manager's aliases replace the old ones in every key selector.
        updateAliases();

        frame.setTitle( "RenbeVexDemo - Java Cryptography Demo - Provider " +
            provider.getName() );

        if ( provider.getName().equals("SYVATIX") )
        {
            // modify specific settings
            this.bt0Load.setEnabled( false );
            this.bt0Load.setVisible( false );
            this.bt0Save.setEnabled( false );
            this.bt0Save.setVisible( false );
            this.bt0Clear.setEnabled( false );
            this.bt0LogIn.setEnabled( true );
            this.bt0LogIn.setVisible( true );
            this.bt0LogOut.setEnabled( true );
            this.bt0LogOut.setVisible( true );
            this.tf0Path.setText("");
            this.tf0Path.setEnabled( false );
            this.tf0File.setText("");
            this.tf0File.setEnabled( false );
            this.bt0File.setEnabled( false );
            this.lb0Password.setEnabled( true );
            this.pf0Password.setEnabled( true );
            this.cb0Password.setEnabled( true );
            // Ends by running the log-out sequence, so the tab starts with LogIn active.
            this.logOut();
        }
        else
        {
            // modify specific settings
            this.bt0Load.setVisible( true );
            this.bt0Load.setEnabled( true );
            this.bt0Save.setVisible( true );
            this.bt0Save.setEnabled( true );
            this.bt0Clear.setVisible( true );
            this.bt0Clear.setEnabled( true );
            this.bt0LogIn.setEnabled( false );
            this.bt0LogIn.setVisible( false );
            this.bt0LogOut.setEnabled( false );
            this.bt0LogOut.setVisible( false );
            this.tf0Path.setText( this.keyStoreFilePath );
            this.lb0Path.setVisible( true );
            this.tf0Path.setEnabled( true );
            this.tf0Path.setVisible( true );
            this.tf0File.setText( this.keyStoreFileName );
            this.lb0File.setVisible( true );
            this.tf0File.setEnabled( true );
            this.tf0File.setVisible( true );
            this.bt0File.setEnabled( true );
            this.bt0File.setVisible( true );
            this.lb0Password.setVisible( true );
            this.lb0Password.setEnabled( true );
            this.pf0Password.setVisible( true );
            this.pf0Password.setEnabled( true );
            this.cb0Password.setVisible( true );
            this.cb0Password.setEnabled( true );
        }
        this.pf0Password.requestFocus();
        // Hides the about pane on every provider change.
        this.about(false);
        showSuccess("Provider " + provider.getName() + " Selected..." );
      }
      catch (Exception e) { showError(e); }
      catch (Throwable t) { showError(t.toString()); }
    }
  } // setProvider(String)

  /**
   * A NullPointerException without a message has exactly "java.lang.NullPointerException" as its
   * toString. Only then is the stack trace printed and the console hint added. Other exceptions
   * show their toString, for example "java.lang.Exception: Enter a Key Name...".
   */
  private void showError(Exception e)
  {
    String message = e.toString();
    if ( message.equals("java.lang.NullPointerException") )
    {
        e.printStackTrace();
        message += (" (see console for more information)");
    }
    showError( message );
  } // showError(Exception)

  /**
   * Errors are shown in red in the message line.
   */
  private void showError(String err)
  {
    showMessage( err , Color.red );
  } // showError(String)


  /**
   * Prompts are shown in blue.
   */
  private void showMessage(String msg)
  {
      showMessage( msg , Color.blue );
  }

  private void showMessage(String msg , Color colour )
  {
    tfMessage.setForeground( colour );
    tfMessage.setText(msg);
  } // showMessage(String)

  /**
   * Successes are shown in darker green.
   */
  private void showSuccess(String msg)
  {
      showMessage( msg , Color.green.darker() );
  } // showSuccess(String)

  /* TAB CHANGE EVENT HANDLER */

  public void stateChanged(ChangeEvent e)
  {
    // Tab titles must match the ones given to addTab. A title not listed here, for example after a
    // tab is renamed, reaches the last branch and is shown as an error.
    String tab = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
    if (tab.equals("Provider"))
    {
      showMessage( "Select a Provider...");
    }
    else if (tab.equals("KeyGen"))
    {
      showMessage( "Generate a Secret Key...");
    }
    else if (tab.equals("KeyEnter"))
    {
      showMessage( "Enter a Secret Key...");
    }
    else if (tab.equals("KeyPairGen"))
    {
      showMessage( "Generate a Key Pair...");
    }
    else if (tab.equals("KeyPairEnter"))
    {
      showMessage( "Enter a Key Pair...");
    }
    else if (tab.equals("KeyAgree"))
    {
      showMessage( "Derive a Shared Key...");
    }
    else if (tab.equals("Cipher"))
    {
      showMessage( "Encrypt and Decrypt a Message...");
    }
    else if (tab.equals("Sign"))
    {
      showMessage( "Generate and Verify a Signature...");
    }
    else if (tab.equals("Digest"))
    {
      showMessage( "Compute a Message Digest...");
    }
    else if (tab.equals("Mac"))
    {
      showMessage( "Compute a Message Authentication Code...");
    }
    else if (tab.equals("Random"))
    {
      showMessage( "Generate some Random Bytes...");
    }
    else if ( tab.equals("KeyWrap") )
    {
      showMessage( "Export (Wrap) and Import (Unwrap) Keys...");
    }
    else
    {
      showError("Sorry, " + tab + " Not Yet Implemented...");
    }
  } // stateChanged()

  /**
   * Unwraps hex key bytes with a stored wrapping key and stores the result under the typed name.
   */
  private void unwrapKey()
  {
    try
    {
      String keyAlias = this.tf11KeyName.getText();
      // A name is required before anything is decoded.
      if ( keyAlias.length()==0 )
      {
        throw new Exception("Enter a Key Name...");
      }
      String wrappingKeyAlias = (String) this.cb11WrappingKey.getSelectedItem();
      byte[] wrappedKey = RenbeVexUtil.hex2bytes( this.ta11WrappedKey.getText() );
      // The wrapping key must be an alias the key manager reports as a key.
      if ( !keyManager.isKey(wrappingKeyAlias) )
      {
        throw new Exception("Invalid Wrapping Key...");
      }
      Key wrappingKey = this.keyManager.getKey( wrappingKeyAlias );
      String trafo = (String) this.cb11Trafo.getSelectedItem();
      // Algorithm of the key being imported; wrapKey presets it to the algorithm of the exported
      // key.
      String type = (String) this.cb11Algorithm.getSelectedItem();
      Key key;
      key = this.keyManager.unwrapKey( wrappingKey, trafo, wrappedKey, type );
      // Stored through setKey, then the lists are refreshed so the new key appears everywhere.
      this.keyManager.setKey(keyAlias,key);
      updateAliases();
      showSuccess("Key " + keyAlias + " Imported Successfully...");
    }
    catch (Exception e) { showError(e); }
  } // unwrapKey()

  /* KEY MANAGEMENT AND CRYPTOGRAPHIC OPERATIONS */

  private void updateAliases()
  {
      // Refreshes all fourteen key selectors from one list; the Digest and Random tabs have no key
      // selector.
      this.aliases = this.keyManager.getAliases();
      resetComboBox( this.cb0Alias, this.aliases );
      resetComboBox( this.cb1Key, this.aliases );
      resetComboBox( this.cb2Key, this.aliases );
      resetComboBox( this.cb3Key, this.aliases );
      resetComboBox( this.cb4Key, this.aliases );
      resetComboBox( this.cb5KeyAPub, this.aliases );
      resetComboBox( this.cb5KeyAPri, this.aliases );
      resetComboBox( this.cb5KeyBPub, this.aliases );
      resetComboBox( this.cb5KeyBPri, this.aliases );
      resetComboBox( this.cb6Key, this.aliases );
      resetComboBox( this.cb7Key, this.aliases );
      resetComboBox( this.cb9Key, this.aliases );
      resetComboBox( this.cb11Key, this.aliases );
      resetComboBox( this.cb11WrappingKey, this.aliases );
      // Delete is enabled only when at least one alias exists.
      this.bt0Delete.setEnabled( this.aliases.length>0 );
  }

  /**
   * Checks the signature area against the message with a public key and shows GOOD or BAD.
   */
  private void verifySignature()
  {
    try
    {
      String algorithm = (String) cb7Algorithm.getSelectedItem();
      byte[] message;
      if (ascii7) message = ta7Text.getText().getBytes();
      else message = RenbeVexUtil.hex2bytes( ta7Text.getText() );
      // The signature is always read as hex, whatever the message mode.
      byte[] signature = RenbeVexUtil.hex2bytes( ta7Signature.getText() );
      String keyAlias = (String) cb7Key.getSelectedItem();
      Key key;
      // Verification accepts a public key alias, or a key pair alias whose public half is used.
      if ( keyManager.isPublicKey(keyAlias) )
        key = keyManager.getKey(keyAlias);
      else
          if ( keyManager.isKeyPair(keyAlias) )
            key =  keyManager.getKeyPair(keyAlias).getPublic();
          else
              throw new Exception("Invalid Key for Verifying a Signature...");
      if (crypto.verify(algorithm,(PublicKey)key,message,signature))
      {
        tf7Verify.setForeground(Color.green.darker());
        tf7Verify.setText("Signature is GOOD");
      }
      else
      {
        tf7Verify.setForeground(Color.red);
        tf7Verify.setText("Signature is BAD");
      }
      // The success message only means that the check ran, whether the verdict was GOOD or BAD.
      showSuccess("Signature Verification Completed Successfully...");
    }
    catch (Exception e) { showError(e); }
  } // verifySignature()

  /* WINDOW EVENT HANDLER */

  public void windowActivated(WindowEvent e)
  {
  } // windowActivated()

  public void windowClosed(WindowEvent e)
  {
  } // windowClosed()

  /**
   * The only window event acted on: closing the window ends the program.
   */
  public void windowClosing(WindowEvent e)
  {
    exit();
  } // windowClosing()

  public void windowDeactivated(WindowEvent e)
  {
  } // windowDeactivated()

  public void windowDeiconified(WindowEvent e)
  {
  } // windowDeiconified()

  public void windowIconified(WindowEvent e)
  {
  } // windowIconified()

  public void windowOpened(WindowEvent e)
  {
  } // windowOpened()

  /**
   * Wraps a stored key with another stored key and shows the wrapped bytes as hex, ready to be
   * unwrapped on the same tab.
   */
  private void wrapKey()
  {
    try
    {
      String keyAlias = (String) this.cb11Key.getSelectedItem();
      String wrappingKeyAlias = (String) this.cb11WrappingKey.getSelectedItem();
      // Both aliases must be ones the key manager reports as keys; the key is checked first.
      if ( !keyManager.isKey(keyAlias) )
        throw new Exception( "Invalid Key..." );
      Key key = keyManager.getKey( keyAlias );
      if ( !keyManager.isKey(wrappingKeyAlias) )
        throw new Exception("Invalid Wrapping Key...");
      Key wrappingKey = keyManager.getKey( wrappingKeyAlias );
      String trafo = (String) this.cb11Trafo.getSelectedItem();
      // preselect the exported key's algorithm for a later import
      // The import algorithm box is preset before wrapping, so it changes even when wrapping then
      // fails.
      this.cb11Algorithm.setSelectedItem( key.getAlgorithm() );
      byte[] wrappedKey = this.keyManager.wrapKey( wrappingKey, trafo, key );
      // Hex output, which unwrapKey reads back from the same area.
      this.ta11WrappedKey.setText( RenbeVexUtil.bytes2hex8(wrappedKey) );
      this.ta11WrappedKey.setCaretPosition(0);
      showSuccess("Key " + keyAlias + " Exported Successfully...");
    }
    catch (Exception e) { showError(e); }
  } // wrapKey()

} // class RenbeVexDemo
