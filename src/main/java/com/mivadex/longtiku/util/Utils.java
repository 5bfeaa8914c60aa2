package com.mivadex.longtiku.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.XMLBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Utils
{
   /**
    * SAX callback that fills list. The root element creates or clears the list, each file element
    * starts a bean from its attributes, and closing that element appends the bean. Elements are
    * matched by localName ignoring case, which depends on the namespace feature parseXML turns on.
    * File elements must sit inside the root, since list is created only there.
    */
   public static class MyHandler extends DefaultHandler
   {
      /**
       * 日志标签
       */
      private final String TAG = "MyHander";

      /**
       * 根节点名称
       */
      public final String ELE_ROOT = "update";

      /**
       * xml文件塌陷节点
       */
      public final String ELE_FILE = "file";

      /**
       * 版本属性
       */
      public final String ATTR_VER = "ver";

      /**
       * 路径属性
       */
      public final String ATTR_PATH = "path";

      /**
       * 塌陷节点的对象实体
       */
      private XMLBean bean = null;

      /**
       * 标签内容sb
       */
      private StringBuilder text = new StringBuilder();

      /**
       * 所有塌陷节点的集合
       */
      public List<XMLBean> list = null;

      @Override
      public void startDocument() throws SAXException
      {
         Log.d(TAG, "Start document...");

         super.startDocument();
      }

      @Override
      public void endDocument() throws SAXException
      {
         super.endDocument();

         Log.d(TAG, "End document...");
      }

      @Override
      public void startElement(String uri, String localName,
              String qName, Attributes attributes) throws SAXException
      {
         /*
          * when is root element<update>
          */
         if(localName.equalsIgnoreCase(ELE_ROOT))
         {

            // A fresh handler creates the list; if the same handler sees another root, the old
            // entries are dropped.
            if(null == list)
               list = new ArrayList<XMLBean>();
            else
               list.clear(); // clear the list
         }
         else if(localName.equalsIgnoreCase(ELE_FILE)) // when is file element<file>
         {
            bean = new XMLBean(); // instance a file object
            // ver stays null when absent, but path is required: a missing one makes replace throw
            // NullPointerException, which parseXML catches. Backslashes become slashes, so
            // dir\sub\a.zip gives dir/sub/a.zip.
            String ver = attributes.getValue(ATTR_VER); // get the version of attribute

            // replace symbol,tradition path => unix likes
            String path = attributes.getValue(ATTR_PATH).replace("\\", "/");
            System.out.println("ver::" + ver);
            System.out.println("path::" + path);
            bean.setVer(ver); // set the version
            bean.setPath(path); // set the path
         }
      }

      @Override
      public void characters(char[] ch, int start, int length)
              throws SAXException
      {
         text.setLength(0); // make sure it is empty
         text.append(String.valueOf(ch, start, length));
      }

      @Override
      public void endElement(String uri, String localName, String qName)
              throws SAXException
      {
         // Only closing file elements add a bean; the root and other elements add nothing.
         if(!localName.equalsIgnoreCase(ELE_ROOT))
         {
            if(localName.equalsIgnoreCase(ELE_FILE))
               list.add(bean); // add it to the list
         }
      }
   }

   /**
    * Set true only by the confirm button in isDownload; nothing here sets it back to false.
    */
   public static boolean IS_DOWNLOAD=false;
   /** 可能与操作系统文件命名规则不兼容的字符 */
   private static final char []noFileName={'?','\\', ':', '*', '?', '"',
           '<', '>', '|','/'};
    
   /** 将文件名中的非法字符替换为下划线 */
   public static String replaceIllegalityChar(String filePathAndName){  
       // Every listed character, both slashes included, becomes an underscore: a/b:c?.txt gives
       // a_b_c_.txt, so a full path loses its separators.
       for(int i=0;i<noFileName.length;i++)  
           filePathAndName=filePathAndName.replace(noFileName[i],'_');  
       return filePathAndName;
   }
   
   /**
    * True only when the active network's type name is wifi in any letter case; no service, no
    * active network or any exception gives false.
    */
   public static boolean isWifiConnect(Context context) {
      try {
         ConnectivityManager cManager = (ConnectivityManager) context
                 .getSystemService(Context.CONNECTIVITY_SERVICE);
         if (null != cManager) {
            NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
            if(null!= networkInfo) {
               return "wifi".equalsIgnoreCase(networkInfo.getTypeName());
            }
         }
      } catch (Exception e) {
         Log.d("isWifiConnect error", e.toString());
      }
      return false;   
   }

   /**
    * show() returns before the user chooses, so IS_DOWNLOAD changes later, on the confirm button;
    * cancel only closes the dialog.
    */
   public static void isDownload(Context context){
      final Resources res=context.getResources();
      new AlertDialog.Builder(context)
              .setTitle(res.getString(R.string.alert))
              .setMessage(res.getString(R.string.download_alert))
              .setPositiveButton(res.getString(R.string.submit),new DialogInterface.OnClickListener() {//添加"Yes"按钮
                 public void onClick(DialogInterface dialog, int which) {
                    IS_DOWNLOAD=true;
                    dialog.dismiss();
                 }
              }).setNegativeButton(res.getString(R.string.cancle), new DialogInterface.OnClickListener() {//添加取消
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                 }
              }).show();
   }
   /**
    * On any error the stack trace is printed and the list is returned as it stands: null if the
    * root was never reached, otherwise the entries read before the failure.
    */
   public static List<XMLBean> parseXML(InputStream is)
   {
      MyHandler handler = new MyHandler();
      try
      {
         XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
         // 禁止解析外部实体
         xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
         xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // Namespace processing makes the reader supply localName, which MyHandler compares
         // against.
         xr.setFeature("http://xml.org/sax/features/namespaces", true);
         xr.setContentHandler(handler);
         InputSource input = new InputSource(is);
         xr.parse(input);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return handler.list;
   }

   //比较本地文件和网络文件
   public static List<XMLBean> getUpdataList(Context context, String questionID) throws FileNotFoundException {

      // update.xml is the current manifest and updatetemp.xml the new one; both must exist (else
      // FileNotFoundException) and parse to a list before the loop uses them.
      String defaultPath = StorageUtil.getDownloadPath(context);  //获得保存路径
      String save;
      if(SharedUtil.getTkUserId(context)==null){
         save = defaultPath
                 +"/" + questionID;
      }else{
         String tkUserId= SharedUtil.getTkUserId(context);
         save = defaultPath
                 +"/"+tkUserId+"/" + questionID;
      }
      File saveDir = new File(save);
      new File(saveDir, "/updatetemp.xml");
      List<XMLBean> xmlList = new ArrayList<XMLBean>();
      File update = new File(saveDir, "/update.xml");
      FileInputStream fis = new FileInputStream(update);
      File updatetemp = new File(saveDir, "/updatetemp.xml");
      FileInputStream tfis = new FileInputStream(updatetemp);

      List<XMLBean> currentList = Utils.parseXML(fis);
      List<XMLBean> tmepList = Utils.parseXML(tfis);

      // Entries pair by position, not path: current [A v1, B v1] and new [A v1, B v2, C v1] give
      // [B v2, C v1]. Entries found only in the current list are ignored.
      for(int i=0; i<tmepList.size(); i++)
      {
         if(i < currentList.size())
         {
            XMLBean cBean = currentList.get(i);
            XMLBean tBean = tmepList.get(i);
         /*
             * if current file_compare bean verison is different with tmep file_compare bean, means it is what we wanna
             *  get the bean which we wanna update
         */
            if(!cBean.getVer().equals(tBean.getVer()))
            {
               xmlList.add(tBean);
            }
         }
         else
         {
            XMLBean tBean = tmepList.get(i);
            xmlList.add(tBean);
         }
      }
      return xmlList;
   }


   //替换图片路径
   public static String replaceImage(Context context,String questionID,String body_html,boolean flag){
      // An empty body is returned as is. Here flag alone decides whether the tk user id folder is
      // used.
      if(!body_html.equals("")) {
         String dbFile;
         if (flag) {
            String tkUserID = SharedUtil.getTkUserId(context);
            dbFile = StorageUtil.getDownloadPath(context) + "/" + tkUserID + "/" + questionID + "/";
         } else {
            dbFile = StorageUtil.getDownloadPath(context) + "/" + questionID + "/";
         }
         // The lazy group stops at the first closing quote, so each image src is matched on its
         // own.
         String regEx = "src=\"../../images/(.*?)\""; //正则表达式
         Pattern p = Pattern.compile(regEx);
         Matcher m = p.matcher(body_html);
         while (m.find()) { // 查找符合规则的子串
            System.out.println(m.group());            // 获取 regEx 字符串
            String temp = m.group(0);
            String temp2 = temp.replace("src=\"../../images/", "onclick=\"fun(this)\" src=\"file://" + dbFile);
            // The matcher scans the original text and replace changes every copy, so a repeated
            // image is rewritten on its first find and later finds change nothing.
            body_html = body_html.replace(temp, temp2);
         }
      }
      return body_html;
   }

   //替换video视频路径
   public static String replaceVideoPath(Context context, String questionID, String sourceAddr){
      String dbFile;
      if(SharedUtil.getTkUserId(context)==null){
         dbFile = StorageUtil.getDownloadPath(context) + "/" + questionID + "/";
      }else{
         String tkUserID=SharedUtil.getTkUserId(context);
         dbFile = StorageUtil.getDownloadPath(context)+"/"+tkUserID+"/"+questionID+"/";
      }
      int index=sourceAddr.lastIndexOf("/");
      String videoPath="file://"+dbFile+sourceAddr.substring(index+1);
      return videoPath;
   }

   //替换离线阅读中的听力
   public static String replaceOffYpPath(Context context, String questionID, String body_html){
      if(body_html.contains("http://")) {
         int start = body_html.indexOf("http://");
         int end1 = body_html.indexOf("'", start);
         int end2 = body_html.indexOf("\"", start);
         int end = 0;
         // The address ends at the first single quote after it whenever one exists, otherwise at
         // the first double quote.
         if (end1 > 0) {
            end = end1;
         } else if (end2 > 0) {
            end = end2;
         }
         String tempUrl = body_html.substring(start, end);
         //拼接播放语音的位置和语音地址
         int objStart = body_html.indexOf("<object");
         System.out.println(objStart);
         int objEnd = body_html.indexOf("</object>");
         // Adding 9, the length of </object>, keeps the closing tag inside the replaced span.
         String tempOld = body_html.substring(objStart, objEnd + 9);
         String tempNew = "<img class=\"mp3img\" src=\"file:///android_asset/sound_b.png\" " +
                 "onclick=\"fun2(\'" + tempUrl + "\')\"/>";
         body_html = body_html.replace(tempOld, tempNew);
      }
      return body_html;
   }

   //处理上网阅读中的听力
   public static String replaceOnYpPath(String body_html){
      // Same rewrite as replaceOffYpPath, but any exception returns the text unchanged, since
      // body_html is reassigned only after every step succeeds.
      try {
      if (body_html.contains("http://")) {
         int start = body_html.indexOf("http://");
         int end1 = body_html.indexOf("'", start);
         int end2 = body_html.indexOf("\"", start);
         int end = 0;
         if (end1 > 0) {
            end = end1;
         } else if (end2 > 0) {
            end = end2;
         }
         String tempUrl = body_html.substring(start, end);
         //拼接播放语音的位置和语音地址
         int objStart = body_html.indexOf("<object");
         System.out.println(objStart);
         int objEnd = body_html.indexOf("</object>");
         String tempOld = body_html.substring(objStart, objEnd + 9);
         String tempNew = "<img class=\"mp3img\" src=\"file:///android_asset/sound_b.png\" " +
                 "onclick=\"fun2(\'" + tempUrl + "\')\"/>";
         body_html = body_html.replace(tempOld, tempNew);
      }
      }catch (Exception e){

      }
      return body_html;
   }
}
