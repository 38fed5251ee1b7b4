/*
 * Implements the SIM service on top of ResSimRepository. It checks input, turns comma-separated id
 * strings into Long lists and builds dynamic JPA criteria for the paged search. The batch status
 * change loads the cards, sets the status and the current date in activeDate, then saves them all.
 * Text import reads a pipe-separated UTF-8 upload line by line, turns each line into a card
 * through resolveTxt and saves only after every line has parsed. Template download copies a
 * classpath file into the current HTTP response taken from RequestContextHolder, so it needs a
 * request-bound thread.
 */
package com.ai.bss.res.sim.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.res.sim.constant.ResSimConsts;
import com.ai.bss.res.sim.dto.SimResInstanceCriteria;
import com.ai.bss.res.sim.dto.SimResInstanceDto;
import com.ai.bss.res.sim.model.SimResInstance;
import com.ai.bss.res.sim.repository.ResSimRepository;
import com.ai.bss.res.sim.service.ResSimService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ResSimServiceImpl implements ResSimService {
    private static final Logger log = LoggerFactory.getLogger(ResSimServiceImpl.class);
    /**
     * The only data access used by every method.
     */
    @Autowired
    private ResSimRepository resSimRepository;

    @Override
    public void saveResSim(SimResInstance resSim) throws BaseException{
        // Any exception from save, such as a constraint violation, is replaced by a BaseException
        // carrying 10010.
        try {
            resSimRepository.save(resSim);
        } catch (Exception e) {
            throw new BaseException("10010");
        }
    }

    //批量查询sim卡的详细信息
    @Override
    public List<SimResInstance> querySimBatchById(SimResInstanceDto simResInstanceDto) {
        // Rejects a null DTO or null bitchId, but an empty string passes this check and then fails
        // in new Long("") with NumberFormatException.
        if (simResInstanceDto==null||simResInstanceDto.getBitchId()==null) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        // Parsing works like this: "3,7,12" becomes [3, 7, 12], and "3,7," also gives [3, 7]
        // because split drops trailing empty strings. "3, 7" throws, because " 7" is not trimmed
        // before parsing.
        String[] bitchIds = simResInstanceDto.getBitchId().split(",");
        List<Long> realIds=new ArrayList<>();
        for (int i=0;i<bitchIds.length;i++){
            realIds.add(new Long(bitchIds[i]));
        }
        // Ids with no row are simply absent from the result, and a repeated id does not repeat its
        // row.
        return resSimRepository.findAllByResInsIdIn(realIds);
    }

    //查询各个种类的sim卡数目
    @Override
    public HashMap<String,Integer> queryStatusNum() {
        // Seeding the four codes with 0 makes each status appear even when no card has it;
        // containsKey below then skips any other or null status.
        HashMap<String, Integer> map = new HashMap<>();
        //未激活
        map.put(ResSimConsts.INACTIVE,0);
        //已激活
        map.put(ResSimConsts.ACTIVATED,0);
        //损坏
        map.put(ResSimConsts.DAMAGE,0);
        //注销
        map.put(ResSimConsts.CANCELLATION,0);
        // Loads every card and counts in memory; for example, statuses [ACTIVATED, ACTIVATED,
        // DAMAGE, null] give ACTIVATED 2, DAMAGE 1 and the other two 0.
        List<SimResInstance> simResInstances = resSimRepository.findAll();
        for (SimResInstance simResInstance:simResInstances){
            String simStatus = simResInstance.getSimStatus();
            if (map.containsKey(simStatus)){
                //key存在，先取出该key对应的值
                map.put(simStatus,map.get(simStatus)+1);
            }
        }
        return map;
    }

    /**
     * The delete runs inside a transaction opened for this method.
     */
    @Override
    @Transactional
    public void deleteResSim(Long resInsId) throws BaseException{
        if (resInsId==null) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        resSimRepository.deleteByResInsId(resInsId);
    }
    
    @Override
    @Transactional
    public void deleteBatch(SimResInstanceDto simResInstanceDto) throws BaseException{
        // Rejects both null and empty bitchId, so "" fails with 10013 here rather than with a
        // number parse error.
        if (simResInstanceDto==null||StringUtils.isEmpty(simResInstanceDto.getBitchId())) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        String[] resInsIds = simResInstanceDto.getBitchId().split(",");
        List<Long> realIds=new ArrayList<>();
        for (String resInsId : resInsIds) {
            realIds.add(new Long(resInsId));
        }
        // All parsed ids are removed in one repository call inside this method's transaction.
        resSimRepository.deleteBatch(realIds);
    }

    @Override
    public void updateResSim(SimResInstance resSim) {
        // No checks are made; save inserts when the entity counts as new and merges it otherwise.
        resSimRepository.save(resSim);
    }

    @Override
    public SimResInstance findResSimByResInsId(Long resInsId) {
        // Returns null when no card has this id.
        return resSimRepository.findByResInsId(resInsId);
    }

    @Override
    public Page<SimResInstance> findBatch(SimResInstanceCriteria resInstanceCriteria,Pageable pageable) {

       // The Specification keeps a reference to resInstanceCriteria and is turned into a query
       // predicate when the repository runs the search.
       Specification<SimResInstance> specification = new Specification<SimResInstance>() {
            @Override
            public Predicate toPredicate(Root<SimResInstance> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {

                List<Predicate> list = new ArrayList<Predicate>();
                if (resInstanceCriteria==null) {
                    // An empty conjunction is always true, so null criteria matches every row.
                    return criteriaBuilder.and();
                }

                if (!StringUtils.isEmpty(resInstanceCriteria.getIccid())) {
                    // Text filters match any substring, so iccid "8986" becomes LIKE "%8986%"; any
                    // % or _ in the input is passed through as a wildcard.
                    list.add(criteriaBuilder.like(root.get("iccid"),"%"+resInstanceCriteria.getIccid()+"%"));
                }

                if (!StringUtils.isEmpty(resInstanceCriteria.getSimStatus())) {
                    // Status is matched exactly, not by substring.
                    list.add(criteriaBuilder.equal(root.get("simStatus"),resInstanceCriteria.getSimStatus()));
                }

                if (!StringUtils.isEmpty(resInstanceCriteria.getImsi())) {
                    list.add(criteriaBuilder.like(root.get("imsi"),"%"+resInstanceCriteria.getImsi()+"%"));
                }
                if (!StringUtils.isEmpty(resInstanceCriteria.getBingdMsisdn())) {
                    list.add(criteriaBuilder.like(root.get("bingdMsisdn"),"%"+resInstanceCriteria.getBingdMsisdn()+"%"));
                }
                //开户日期列表
                if (!StringUtils.isEmpty(resInstanceCriteria.getFormerOpenedDate())&&!StringUtils.isEmpty(resInstanceCriteria.getLaterOpenedDate())){
                    // The date range applies only when both bounds are present, and between
                    // includes both ends; with one bound alone there is no date filter.
                    list.add(criteriaBuilder.between(root.get("openedDate"),resInstanceCriteria.getFormerOpenedDate(),resInstanceCriteria.getLaterOpenedDate()));
                }
                if (!StringUtils.isEmpty(resInstanceCriteria.getShortNum())) {
                    list.add(criteriaBuilder.like(root.get("shortNum"),"%"+resInstanceCriteria.getShortNum()+"%"));
                }


                // Joins all collected predicates with AND; if none were added, the result matches
                // everything.
                Predicate[] predicates = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(predicates));
            }
        };
        // The repository applies paging and any sort in pageable and also returns the total count.
        return resSimRepository.findAll(specification, pageable);
    }

    @Override
    public void modifyResStatus(@RequestBody SimResInstanceDto simResInstanceDto) throws BaseException{
        // Only resInsId is required; a null simStatus is passed to the repository as it is.
        if (simResInstanceDto==null||simResInstanceDto.getResInsId()==null) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        // Passes the status, the current time as a java.sql.Date and the id to a single repository
        // update.
        resSimRepository.modifyResStatus(simResInstanceDto.getSimStatus(),new Date(new java.util.Date().getTime()),simResInstanceDto.getResInsId());
    }

    @Override
    public void modifyBatchStatus(@RequestBody SimResInstanceDto resInstanceDto) throws BaseException{
        if (resInstanceDto==null||resInstanceDto.getBitchId()==null) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        String[] resSimIds = resInstanceDto.getBitchId().split(",");
        List<Long> realIds=new ArrayList<>();
        for (int i=0;i<resSimIds.length;i++){
            realIds.add(new Long(resSimIds[i]));
        }

        // Listed ids with no row are skipped without error.
        List<SimResInstance> simResInstances = resSimRepository.findAllByResInsIdIn(realIds);
        for (SimResInstance simResInstance : simResInstances) {
            simResInstance.setSimStatus(resInstanceDto.getSimStatus());
            // Every card gets the same status and the same kind of timestamp, whichever status is
            // being set.
            simResInstance.setActiveDate(new Date(new java.util.Date().getTime()));
        }
        // Writes all modified cards back in one call.
        resSimRepository.saveAll(simResInstances);

    }

    @Override
    public void exportSim(MultipartFile file) throws IOException, ParseException {
        // The upload is decoded as UTF-8; closing the buffered reader in finally also closes the
        // stream under it.
        InputStreamReader inputStreamReader = new InputStreamReader(file.getInputStream(), "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        try {
            //定义变量
            String txtLine = null;
            List<SimResInstance> simResInstances=new ArrayList<>();
            // An empty file is rejected before any parsing.
            if ((txtLine = bufferedReader.readLine()) == null){
                throw new BaseException("txt文本为空");
            }
            //将“|”分隔符转义
            String[] firstLineFields = txtLine.split("\\|");
            //如果有描述行，做第一行跳过处理
            if (!firstLineFields[0].trim().equals("MSISDN")){
                SimResInstance simResInstance = resolveTxt(txtLine);
                simResInstances.add(simResInstance);
            }
            //接着读取文本数据
            while((txtLine=bufferedReader.readLine())!= null){
                SimResInstance simResInstance = resolveTxt(txtLine);
                simResInstances.add(simResInstance);
            }
            // Reached only when every line has parsed, so one bad line means nothing from the file
            // is saved.
            resSimRepository.saveAll(simResInstances);
        }finally {
            //关闭流
            bufferedReader.close();
        }
    }

    /**
     * Expects seven pipe-separated fields in this order: msisdn, iccid, imsi, ki, short number,
     * opened date as yyyy-MM-dd, and status label.
     */
    public  SimResInstance resolveTxt(String txtString) throws ParseException {
        String[] split = txtString.split("\\|");
        // Fewer than seven fields are rejected, and fields after the seventh are ignored. Because
        // trailing empty fields are dropped, a line ending in an empty status field such as
        // "a|b|c|d|e|f|" has only 6 fields and fails.
        if (split.length<7) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        //并且把数据都解析到对象中去
        SimResInstance simResInstance=new SimResInstance();

        simResInstance.setBingdMsisdn(split[0].trim());
        simResInstance.setIccid(split[1].trim());
        simResInstance.setImsi(split[2].trim());
        simResInstance.setKi(split[3].trim());
        simResInstance.setShortNum(split[4].trim());
        String openDate = split[5].trim();
        // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
        // instead of failing; text that cannot be parsed throws ParseException up to the
        // controller.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = dateFormat.parse(openDate);
        simResInstance.setOpenedDate(date);

        // Maps the status labels used in the file to the stored codes.
        HashMap<String, String> map = new HashMap<String, String>(){
            {
                put("待激活",ResSimConsts.INACTIVE);
                put("已激活",ResSimConsts.ACTIVATED);
                put("损坏",ResSimConsts.DAMAGE);
                put("销户",ResSimConsts.CANCELLATION);
            }
        };
        // A label not in the map leaves simStatus null, so that card is not counted by
        // queryStatusNum.
        if (map.containsKey(split[6].trim())){
            simResInstance.setSimStatus(map.get(split[6].trim()));
        }
        return simResInstance;

    }

    //下载txt模版示例
    @Override
    public void  downloadTxt() throws IOException {
        // Takes the response bound to the current request thread; outside a request
        // getRequestAttributes returns null and the next line throws NullPointerException.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        HttpServletResponse response = servletRequestAttributes.getResponse();

        ClassPathResource classPathResource = new ClassPathResource("/static/example.txt");
        BufferedInputStream bis = null;
        ServletOutputStream outputStream = null;
        try {
            // getFile works only when the resource sits on the file system, not inside a jar;
            // otherwise it throws FileNotFoundException, which reaches the controller.
            File file = classPathResource.getFile();
            String fileName = file.getName();
            response.setContentType("application/force-download");
            // The file name is URL-encoded so that non-ASCII names can go into the header.
            response.addHeader("Content-Disposition", "attachment;filename="+ URLEncoder.encode(fileName,"UTF-8"));
            outputStream = response.getOutputStream();
            // Copies the file in 1024-byte chunks and flushes after each one; read returns -1 at
            // end of file.
            byte[] buff =new byte[1024];
            bis = new BufferedInputStream(new FileInputStream(file));
            int i = bis.read(buff);
            while (i != -1) {
                outputStream.write(buff, 0, i);
                outputStream.flush();
                i = bis.read(buff);
            }
        } finally {
            // close() skips null and ignores IOException, so the output stream is still closed
            // even if closing the input fails or it was never opened.
            close(bis);
            close(outputStream);
        }
    }

    @Override
    public void close(Closeable closeable) {
        // Lets the finally block pass streams that were never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        }catch (IOException e){
        }
    }
}
